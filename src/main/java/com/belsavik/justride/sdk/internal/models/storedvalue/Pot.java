package com.belsavik.justride.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;

/**
 * A stored-value pot: its balance and the top-ups it accepts, in minor units of its currency.
 */
public class Pot {

    private long amount;
    @Nonnull
    private String currencyCode;
    @Nonnull
    private TopUpRestrictions topUpRestrictions;

    public long getAmount() {
        return amount;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nonnull
    public TopUpRestrictions getTopUpRestrictions() {
        return topUpRestrictions;
    }

    public static class TopUpRestrictions {

        private long min;
        private long max;

        public long getMin() {
            return min;
        }

        public long getMax() {
            return max;
        }
    }
}
