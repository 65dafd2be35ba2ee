/*
 * An immutable bundle of top-up details: the payment options, the current balance, the allowed
 * top-up range, the request id, and the optional health status and autoload options. All values
 * are set once in the constructor and returned as stored.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a rider can top up with and by how much. The top-up request id is passed back to complete
 * the top-up. The autoload options are null when the brand offers no autoload.
 */
public class TopUpInfo {

    @Nonnull
    private final TopUpPaymentOptions paymentOptions;
    /**
     * All three Money values are in minor units; for example, a minimum of 500 and a maximum of
     * 10000 with "GBP" describe a range from £5.00 to £100.00.
     */
    @Nonnull
    private final Money currentBalance;
    @Nonnull
    private final Money minimumTopUp;
    @Nonnull
    private final Money maximumTopUp;
    @Nonnull
    private final String topUpRequestId;
    /**
     * Free text that may be null; it is passed through without being interpreted.
     */
    @Nullable
    private final String healthStatus;
    /**
     * Callers must check this for null before reading its minimum and maximum amount and
     * threshold.
     */
    @Nullable
    private final AutoloadOptions autoloadOptions;

    public TopUpInfo(
            @Nonnull final TopUpPaymentOptions paymentOptions,
            @Nonnull final Money currentBalance,
            @Nonnull final Money minimumTopUp,
            @Nonnull final Money maximumTopUp,
            @Nonnull final String topUpRequestId,
            @Nullable final String healthStatus,
            @Nullable final AutoloadOptions autoloadOptions) {
        this.paymentOptions = paymentOptions;
        this.currentBalance = currentBalance;
        this.minimumTopUp = minimumTopUp;
        this.maximumTopUp = maximumTopUp;
        this.topUpRequestId = topUpRequestId;
        this.healthStatus = healthStatus;
        this.autoloadOptions = autoloadOptions;
    }

    @Nonnull
    public TopUpPaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    @Nonnull
    public Money getCurrentBalance() {
        return currentBalance;
    }

    @Nonnull
    public Money getMinimumTopUp() {
        return minimumTopUp;
    }

    @Nonnull
    public Money getMaximumTopUp() {
        return maximumTopUp;
    }

    @Nonnull
    public String getTopUpRequestId() {
        return topUpRequestId;
    }

    @Nullable
    public String getHealthStatus() {
        return healthStatus;
    }

    @Nullable
    public AutoloadOptions getAutoloadOptions() {
        return autoloadOptions;
    }
}
