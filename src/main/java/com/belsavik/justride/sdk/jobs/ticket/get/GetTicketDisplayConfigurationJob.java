/*
 * Keeps three collaborators, set once by the constructor: the universal ticket brand-configuration
 * job, the API entitlements and the exception-to-error converter. TicketModule registers the
 * brand-configuration job with a no-argument constructor.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;

import javax.annotation.Nonnull;

public class GetTicketDisplayConfigurationJob {

    @Nonnull
    private final GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public GetTicketDisplayConfigurationJob(
            @Nonnull final GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob,
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.getUniversalTicketBrandConfigurationJob = getUniversalTicketBrandConfigurationJob;
        this.apiEntitlements = apiEntitlements;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }
}
