/*
 * An immutable amount and currency code that compare by value: two Money objects are equal only
 * when both the amount and the code match, so 250 with "GBP" differs from 250 with "EUR".
 */
package com.belsavik.justride.sdk.models.common;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An amount in the currency's minor units, for example 250 with "GBP" for £2.50.
 */
public class Money {

    private final long amount;
    @Nonnull
    private final String currencyCode;

    public Money(final long amount, @Nonnull final String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public long getAmount() {
        return amount;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a plain Money.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Money that = (Money) o;
        return amount == that.amount && Objects.equals(currencyCode, that.currencyCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal values land in the same bucket
        // of a hash set or map.
        return Objects.hash(amount, currencyCode);
    }
}
