/*
 * Stores a GenerateDynamicPayloadJob and a GetTicketJob, as passed to its constructor, in final
 * fields that are set once and never replaced.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;

import javax.annotation.Nonnull;

public class GetBarcodeGeneratorJob {

    @Nonnull
    private final GenerateDynamicPayloadJob generateDynamicPayloadJob;
    @Nonnull
    private final GetTicketJob getTicketJob;

    public GetBarcodeGeneratorJob(
            @Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob,
            @Nonnull final GetTicketJob getTicketJob) {
        this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        this.getTicketJob = getTicketJob;
    }
}
