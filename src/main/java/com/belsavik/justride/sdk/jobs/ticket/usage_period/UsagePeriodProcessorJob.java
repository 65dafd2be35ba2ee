/*
 * Has only a no-argument constructor, and TicketModule registers one instance.
 */
package com.belsavik.justride.sdk.jobs.ticket.usage_period;

public class UsagePeriodProcessorJob {

    public UsagePeriodProcessorJob() {
    }
}
