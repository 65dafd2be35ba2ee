package com.belsavik.justride.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;

/**
 * The amounts an InComm barcode may load, in minor units of the currency.
 */
public class Restrictions {

    @Nonnull
    private final String currencyCode;
    private final long lowerLimit;
    private final long upperLimit;

    public Restrictions(@Nonnull final String currencyCode, final long lowerLimit, final long upperLimit) {
        this.currencyCode = currencyCode;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
    }
}
