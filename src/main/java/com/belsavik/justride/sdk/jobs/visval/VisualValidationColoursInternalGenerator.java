/*
 * Its nested Factory holds a current-calendar provider and a seed-array factory, both set once in
 * the constructor and kept in final fields. The outer generator class declares no state.
 */
package com.belsavik.justride.sdk.jobs.visval;

import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;

import javax.annotation.Nonnull;

public class VisualValidationColoursInternalGenerator {

    public static class Factory {

        @Nonnull
        private final CurrentCalendarProvider currentCalendarProvider;
        @Nonnull
        private final VisualValidationSeedArrayFactory visualValidationSeedArrayFactory;

        /**
         * Both collaborators are kept by reference, so they are the same instances the caller
         * supplied, not copies.
         */
        public Factory(
                @Nonnull final CurrentCalendarProvider currentCalendarProvider,
                @Nonnull final VisualValidationSeedArrayFactory visualValidationSeedArrayFactory) {
            this.currentCalendarProvider = currentCalendarProvider;
            this.visualValidationSeedArrayFactory = visualValidationSeedArrayFactory;
        }
    }
}
