/*
 * Holds only a nested Factory with a no-argument constructor.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

public class GetImplicitlyActivatedTicketUseCase {

    public static class Factory {

        public Factory() {
        }
    }
}
