package com.belsavik.justride.sdk.models.purchase;

/**
 * How an order may be paid with two cards: each part must be at least the minimum amount.
 */
public class SplitPaymentOptions {

    private final long minimumSplitPaymentAmount;

    public SplitPaymentOptions(final long minimumSplitPaymentAmount) {
        this.minimumSplitPaymentAmount = minimumSplitPaymentAmount;
    }

    public long getMinimumSplitPaymentAmount() {
        return minimumSplitPaymentAmount;
    }
}
