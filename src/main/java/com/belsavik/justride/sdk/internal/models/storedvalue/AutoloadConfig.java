package com.belsavik.justride.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;

/**
 * A brand's autoload rules, in minor units: the amounts an autoload may top up by and the balances
 * it may be triggered at. Read from the autoload brand data.
 */
public class AutoloadConfig {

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

    public static class Limits {

        private long minAmount;
        private long maxAmount;

        public long getMinAmount() {
            return minAmount;
        }

        public long getMaxAmount() {
            return maxAmount;
        }
    }

    public static class Thresholds {

        private long minBalance;
        private long maxBalance;

        public long getMinBalance() {
            return minBalance;
        }

        public long getMaxBalance() {
            return maxBalance;
        }
    }
}
