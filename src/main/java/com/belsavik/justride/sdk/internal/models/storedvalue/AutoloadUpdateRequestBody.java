package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import javax.annotation.Nullable;

/**
 * The changes sent for an autoload; a null field is left as it is.
 */
public class AutoloadUpdateRequestBody {

    @Nullable
    private final Money threshold;
    @Nullable
    private final Money amount;
    @Nullable
    private final String status;

    public AutoloadUpdateRequestBody(
            @Nullable final Money threshold,
            @Nullable final Money amount,
            @Nullable final String status) {
        this.threshold = threshold;
        this.amount = amount;
        this.status = status;
    }
}
