/*
 * An outer class with no members of its own; its nested Factory takes a colours-generator factory
 * in its constructor and keeps it in a final field.
 */
package com.belsavik.justride.sdk.jobs.visval;

import javax.annotation.Nonnull;

public class GetVisualValidationColoursJob {

    public static class Factory {

        /**
         * Stored by reference as passed in; the constructor does no null check, because
         * javax.annotation.Nonnull is not enforced at run time.
         */
        @Nonnull
        private final VisualValidationColoursInternalGenerator.Factory visualValidationColoursInternalGeneratorFactory;

        public Factory(
                @Nonnull final VisualValidationColoursInternalGenerator.Factory visualValidationColoursInternalGeneratorFactory) {
            this.visualValidationColoursInternalGeneratorFactory = visualValidationColoursInternalGeneratorFactory;
        }
    }
}
