/*
 * An error in the "network.aeg" domain whose code, message and cause pass unchanged to Error.
 */
package com.belsavik.justride.sdk.error.network;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AEGHttpError extends Error {

    public AEGHttpError(@Nonnull final Integer code, @Nullable final String message, @Nullable final Error cause) {
        super("network.aeg", code, message, cause);
    }
}
