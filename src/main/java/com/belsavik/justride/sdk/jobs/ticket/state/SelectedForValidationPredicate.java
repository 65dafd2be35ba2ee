/*
 * Holds only a nested Factory with a no-argument constructor.
 */
package com.belsavik.justride.sdk.jobs.ticket.state;

public class SelectedForValidationPredicate {

    public static class Factory {

        public Factory() {
        }
    }
}
