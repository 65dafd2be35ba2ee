/*
 * Reply to a V1 top-up whose fields are assigned nowhere in this class, so they come from the
 * server's answer. Everything except paymentReferences is nullable. A reader therefore checks
 * error, then reads outcome, balance and currency.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The answer to a V1 top-up: an error string when the payment was refused, otherwise the outcome
 * and the new balance.
 */
public class TopUpStoredValueResponseV1 {

    @Nullable
    private String error;
    @Nullable
    private String outcome;
    @Nullable
    private String purchaseId;
    /**
     * Boxed, so a reply without a balance gives null, not 0. It is in minor units of currencyCode,
     * which may also be null.
     */
    @Nullable
    private Long balance;
    @Nullable
    private String currencyCode;
    /**
     * Marked non-null, unlike the other fields. Callers iterate it without a null check.
     */
    @Nonnull
    private List<PaymentReference> paymentReferences;

    @Nullable
    public String getError() {
        return error;
    }

    @Nullable
    public String getOutcome() {
        return outcome;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public Long getBalance() {
        return balance;
    }

    @Nullable
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nonnull
    public List<PaymentReference> getPaymentReferences() {
        return paymentReferences;
    }
}
