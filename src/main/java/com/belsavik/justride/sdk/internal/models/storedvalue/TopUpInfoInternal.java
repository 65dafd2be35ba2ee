/*
 * Immutable snapshot of one top-up request: payment options, balance, top-up bounds and autoload
 * config. equals and hashCode span all eight fields, so two snapshots match only when every value
 * agrees, including the nullable health status and config. The stored ledger position is the one a
 * top-up request sends, which ties that top-up to the balance read here.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a top-up is checked and sent against, cached under its top-up request id: the payment
 * options, the balance and top-up limits of the primary pot, the ledger position the balance was
 * read at, and the brand's autoload config (null when the brand has none).
 */
public class TopUpInfoInternal {

    @Nonnull
    private final PaymentOptionsInternal paymentOptionsInternal;
    /**
     * The primary pot's balance at the moment ledgerPosition was read. It is only meaningful
     * together with that position.
     */
    @Nonnull
    private final Money currentBalance;
    /**
     * Lower bound on a top-up. Together with maximumTopUp it forms the allowed range. For example,
     * 500 and 10000 in minor units allow 5.00 up to 100.00.
     */
    @Nonnull
    private final Money minimumTopUp;
    @Nonnull
    private final Money maximumTopUp;
    /**
     * The id this snapshot is cached under, so two top-ups sharing one id would overwrite each
     * other's entry.
     */
    @Nonnull
    private final String topUpRequestId;
    /**
     * Passed into the top-up request so that the top-up is made at the position this balance was
     * read at.
     */
    @Nonnull
    private final String ledgerPosition;
    /**
     * Nullable, like the field with the same name in TopUpInstrumentsResponse.TopUpInfo.
     */
    @Nullable
    private final String healthStatus;
    /**
     * Compared by value through AutoloadConfig.equals, which checks all four of its bounds.
     */
    @Nullable
    private final AutoloadConfig primaryAutoloadConfig;

    public TopUpInfoInternal(
            @Nonnull final PaymentOptionsInternal paymentOptionsInternal,
            @Nonnull final Money currentBalance,
            @Nonnull final Money minimumTopUp,
            @Nonnull final Money maximumTopUp,
            @Nonnull final String topUpRequestId,
            @Nonnull final String ledgerPosition,
            @Nullable final String healthStatus,
            @Nullable final AutoloadConfig primaryAutoloadConfig) {
        this.paymentOptionsInternal = paymentOptionsInternal;
        this.currentBalance = currentBalance;
        this.minimumTopUp = minimumTopUp;
        this.maximumTopUp = maximumTopUp;
        this.topUpRequestId = topUpRequestId;
        this.ledgerPosition = ledgerPosition;
        this.healthStatus = healthStatus;
        this.primaryAutoloadConfig = primaryAutoloadConfig;
    }

    @Nonnull
    public PaymentOptionsInternal getPaymentOptionsInternal() {
        return paymentOptionsInternal;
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

    @Nonnull
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nullable
    public String getHealthStatus() {
        return healthStatus;
    }

    @Nullable
    public AutoloadConfig getPrimaryAutoloadConfig() {
        return primaryAutoloadConfig;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpInfoInternal that = (TopUpInfoInternal) o;
        // Compares every field with Objects.equals, so two nulls in healthStatus or
        // primaryAutoloadConfig count as equal.
        return Objects.equals(paymentOptionsInternal, that.paymentOptionsInternal)
                && Objects.equals(currentBalance, that.currentBalance)
                && Objects.equals(minimumTopUp, that.minimumTopUp)
                && Objects.equals(maximumTopUp, that.maximumTopUp)
                && Objects.equals(topUpRequestId, that.topUpRequestId)
                && Objects.equals(ledgerPosition, that.ledgerPosition)
                && Objects.equals(healthStatus, that.healthStatus)
                && Objects.equals(primaryAutoloadConfig, that.primaryAutoloadConfig);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal snapshots hash alike.
        return Objects.hash(paymentOptionsInternal, currentBalance, minimumTopUp, maximumTopUp,
                topUpRequestId, ledgerPosition, healthStatus, primaryAutoloadConfig);
    }
}
