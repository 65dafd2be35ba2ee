/*
 * Value object holding two nested pairs of bounds. Limits bounds the amount an autoload tops up
 * by, and Thresholds bounds the balance that triggers it. equals and hashCode compare by value at
 * every level, so two configs read from identical data are equal and hash alike. TopUpInfoInternal
 * relies on this when it compares its own config field.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A brand's autoload rules, in minor units: the amounts an autoload may top up by and the balances
 * it may be triggered at. Read from the autoload brand data.
 */
public class AutoloadConfig {

    /**
     * No constructor or setter in this class assigns this field or thresholds, so both get their
     * values when the object is built from the brand data.
     */
    @Nonnull
    private Limits limits;
    @Nonnull
    private Thresholds thresholds;

    @Nonnull
    public Limits getLimits() {
        return limits;
    }

    @Nonnull
    public Thresholds getThresholds() {
        return thresholds;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AutoloadConfig that = (AutoloadConfig) o;
        // Uses the value equality of the nested classes, so two configs match only when all four
        // bounds match. For example, limits 500..5000 with thresholds 0..1000 equal any other
        // config holding those same four numbers.
        return Objects.equals(limits, that.limits) && Objects.equals(thresholds, that.thresholds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(limits, thresholds);
    }

    /**
     * Smallest and largest amount an autoload may top up by, in minor units. For example, 500 and
     * 5000 mean 5.00 to 50.00 in a currency with two decimals.
     */
    public static class Limits {

        private long minAmount;
        private long maxAmount;

        public long getMinAmount() {
            return minAmount;
        }

        public long getMaxAmount() {
            return maxAmount;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            final Limits that = (Limits) o;
            // The bounds are primitive longs compared with ==, so no null case arises here.
            return minAmount == that.minAmount && maxAmount == that.maxAmount;
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes both longs, which gives a hash consistent with equals.
            return Objects.hash(minAmount, maxAmount);
        }
    }

    /**
     * Lowest and highest balance an autoload may be set to trigger at, in minor units.
     */
    public static class Thresholds {

        private long minBalance;
        private long maxBalance;

        public long getMinBalance() {
            return minBalance;
        }

        public long getMaxBalance() {
            return maxBalance;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            final Thresholds that = (Thresholds) o;
            return minBalance == that.minBalance && maxBalance == that.maxBalance;
        }

        @Override
        public int hashCode() {
            return Objects.hash(minBalance, maxBalance);
        }
    }
}
