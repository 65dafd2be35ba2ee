package com.belsavik.justride.sdk.models.storedvalue;

/**
 * What an autoload may be set to, in minor units: its amount between the minimum and maximum
 * amount, its threshold between the minimum and maximum threshold.
 */
public class AutoloadOptions {

    private final long minimumAmount;
    private final long maximumAmount;
    private final long minimumThreshold;
    private final long maximumThreshold;

    public AutoloadOptions(
            final long minimumAmount,
            final long maximumAmount,
            final long minimumThreshold,
            final long maximumThreshold) {
        this.minimumAmount = minimumAmount;
        this.maximumAmount = maximumAmount;
        this.minimumThreshold = minimumThreshold;
        this.maximumThreshold = maximumThreshold;
    }

    public long getMinimumAmount() {
        return minimumAmount;
    }

    public long getMaximumAmount() {
        return maximumAmount;
    }

    public long getMinimumThreshold() {
        return minimumThreshold;
    }

    public long getMaximumThreshold() {
        return maximumThreshold;
    }
}
