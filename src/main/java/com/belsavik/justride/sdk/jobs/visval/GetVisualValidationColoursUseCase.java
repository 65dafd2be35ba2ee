/*
 * Gathers what a visual-validation colours use case is built from: the nested Factory takes a
 * ticket job, a colours-job factory and the API entitlements once, in its constructor, and keeps
 * each in a final field. The outer class declares no state of its own.
 */
package com.belsavik.justride.sdk.jobs.visval;

import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;

import javax.annotation.Nonnull;

public class GetVisualValidationColoursUseCase {

    public static class Factory {

        @Nonnull
        private final GetTicketJob getTicketJob;
        @Nonnull
        private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
        @Nonnull
        private final ApiEntitlements apiEntitlements;

        public Factory(
                @Nonnull final GetTicketJob getTicketJob,
                @Nonnull final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
                @Nonnull final ApiEntitlements apiEntitlements) {
            this.getTicketJob = getTicketJob;
            this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
            this.apiEntitlements = apiEntitlements;
        }
    }
}
