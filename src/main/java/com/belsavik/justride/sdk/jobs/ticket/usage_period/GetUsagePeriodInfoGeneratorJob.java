/*
 * Holds a single UsagePeriodProcessorJob, given once to the constructor, and TicketModule
 * registers a no-argument processor.
 */
package com.belsavik.justride.sdk.jobs.ticket.usage_period;

import javax.annotation.Nonnull;

public class GetUsagePeriodInfoGeneratorJob {

    @Nonnull
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;

    public GetUsagePeriodInfoGeneratorJob(@Nonnull final UsagePeriodProcessorJob usagePeriodProcessorJob) {
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
    }
}
