package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return minimumSplitPaymentAmount == ((SplitPaymentOptions) o).minimumSplitPaymentAmount;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(minimumSplitPaymentAmount);
    }
}
