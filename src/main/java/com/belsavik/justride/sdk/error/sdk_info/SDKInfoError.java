/*
 * An error in the "sdk_info" domain; code, message and cause pass straight to Error.
 */
package com.belsavik.justride.sdk.error.sdk_info;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SDKInfoError extends Error {

    public SDKInfoError(@Nonnull final Integer code, @Nullable final String message, @Nullable final Error cause) {
        super("sdk_info", code, message, cause);
    }
}
