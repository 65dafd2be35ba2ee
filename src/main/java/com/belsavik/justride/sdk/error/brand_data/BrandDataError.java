/*
 * Errors in the "brand_data" domain; 101 marks a failure loading autoload data from the network.
 */
package com.belsavik.justride.sdk.error.brand_data;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BrandDataError extends Error {

    public static final int CODE_FAILED_LOADING_AUTOLOAD_FROM_NETWORK = 101;

    /**
     * Leaves the message null.
     */
    public BrandDataError(@Nonnull final Integer code, @Nullable final Error cause) {
        this(code, null, cause);
    }

    public BrandDataError(@Nonnull final Integer code, @Nullable final String message, @Nullable final Error cause) {
        super("brand_data", code, message, cause);
    }
}
