package com.belsavik.justride.sdk.error;

import javax.annotation.Nonnull;

/**
 * Carries an SDK {@link Error} through code that reports failures by throwing.
 */
public class ConvertedErrorException extends Exception {

    @Nonnull
    private final Error error;

    public ConvertedErrorException(@Nonnull final Error error) {
        super(error.toString());
        this.error = error;
    }

    @Nonnull
    public Error getError() {
        return error;
    }
}
