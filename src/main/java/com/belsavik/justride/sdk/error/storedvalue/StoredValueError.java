/*
 * Errors in the "stored_value" domain; the two-argument constructor leaves the cause null.
 */
package com.belsavik.justride.sdk.error.storedvalue;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StoredValueError extends Error {

    /**
     * Same name as PurchaseError's 161 but a separate code in a separate domain; checks must use
     * this domain to find it.
     */
    public static final int CODE_STORED_VALUE_ALTERED = 101;
    public static final int CODE_INCOMM_TYPE_DOES_NOT_EXIST = 102;
    public static final int CODE_MAX_TOP_UP_VALUE_IS_TOO_LOW = 103;
    public static final int CODE_AMOUNT_OUTSIDE_LIMITS = 104;

    public StoredValueError(@Nonnull final Integer code, @Nullable final String message) {
        this(code, message, null);
    }

    public StoredValueError(@Nonnull final Integer code, @Nullable final String message, @Nullable final Error cause) {
        super("stored_value", code, message, cause);
    }
}
