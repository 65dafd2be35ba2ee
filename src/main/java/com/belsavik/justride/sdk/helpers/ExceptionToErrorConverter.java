package com.belsavik.justride.sdk.helpers;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;

/**
 * Turns errors into exceptions and back. An exception that carries an error gives that error;
 * any other exception becomes an "unexpected" error 900 with its message.
 */
public class ExceptionToErrorConverter {

    @Nonnull
    public Error convertExceptionToError(@Nonnull final Exception exception) {
        if (exception instanceof ConvertedErrorException) {
            return ((ConvertedErrorException) exception).getError();
        }
        return new Error("unexpected", 900, exception.getMessage(), null);
    }

    @Nonnull
    public ConvertedErrorException convertErrorToException(@Nonnull final Error error) {
        return new ConvertedErrorException(error);
    }
}
