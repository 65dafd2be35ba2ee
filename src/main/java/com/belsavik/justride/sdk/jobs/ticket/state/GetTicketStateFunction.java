/*
 * Has only a no-argument constructor, and TicketModule registers one instance.
 */
package com.belsavik.justride.sdk.jobs.ticket.state;

public class GetTicketStateFunction {

    public GetTicketStateFunction() {
    }
}
