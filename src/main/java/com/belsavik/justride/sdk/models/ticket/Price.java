package com.belsavik.justride.sdk.models.ticket;

import javax.annotation.Nonnull;

/**
 * A price in the currency's minor units.
 */
public class Price {

    @Nonnull
    private final String currencyCode;
    private final int amount;

    public Price(@Nonnull final String currencyCode, final int amount) {
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getAmount() {
        return amount;
    }
}
