/*
 * Holds a single GetTicketStateFunction, given once to the constructor, and TicketModule registers
 * a no-argument instance of that function.
 */
package com.belsavik.justride.sdk.jobs.ticket.state;

import javax.annotation.Nonnull;

public class GetTicketStateGeneratorJob {

    @Nonnull
    private final GetTicketStateFunction getTicketStateFunction;

    public GetTicketStateGeneratorJob(@Nonnull final GetTicketStateFunction getTicketStateFunction) {
        this.getTicketStateFunction = getTicketStateFunction;
    }
}
