package com.belsavik.justride.sdk.helpers;

import java.util.Date;

import javax.annotation.Nullable;

public class SafeConversionUtils {

    /**
     * The date of a time in milliseconds since the epoch, or null for a null time.
     */
    @Nullable
    public Date toDate(@Nullable final Long epochMillis) {
        return epochMillis == null ? null : new Date(epochMillis);
    }
}
