/*
 * Errors in the "stored_value.autoloads" domain; the two-argument constructor leaves the message
 * null. This domain differs from "stored_value", so equal codes in the two never match.
 */
package com.belsavik.justride.sdk.error.storedvalue;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AutoloadsError extends Error {

    public AutoloadsError(@Nonnull final Integer code, @Nullable final Error cause) {
        this(code, null, cause);
    }

    public AutoloadsError(@Nonnull final Integer code, @Nullable final String message, @Nullable final Error cause) {
        super("stored_value.autoloads", code, message, cause);
    }
}
