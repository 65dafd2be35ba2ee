/*
 * Holds an amount in a currency's minor units together with its currency code. Equality and
 * hashing both cover the two fields, so two prices built from equal values compare equal and hash
 * alike.
 */
package com.belsavik.justride.sdk.models.ticket;

import java.util.Objects;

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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain Price.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Price that = (Price) o;
        return Objects.equals(currencyCode, that.currencyCode) && amount == that.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(currencyCode, amount);
    }
}
