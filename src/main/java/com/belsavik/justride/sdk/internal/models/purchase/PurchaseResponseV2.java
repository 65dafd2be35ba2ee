/*
 * Immutable holder for the answer to a card purchase. The constructor sets every field once and
 * the getters return them unchanged. Error, outcome and purchase id may each be null, so a reader
 * checks error before relying on the other two.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The answer to a 3DS card purchase: an error, or the outcome with one transaction per charge.
 */
public class PurchaseResponseV2 {

    @Nullable private final String error;
    @Nullable private final String outcome;
    @Nullable private final String purchaseId;
    @Nonnull private final List<PaymentTransaction> transactions;

    public PurchaseResponseV2(
            @Nullable final String error,
            @Nullable final String outcome,
            @Nullable final String purchaseId,
            @Nonnull final List<PaymentTransaction> transactions) {
        this.error = error;
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.transactions = transactions;
    }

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

    @Nonnull
    public List<PaymentTransaction> getTransactions() {
        // Returns the same list object the constructor was given, so a change made through it also
        // changes this response.
        return transactions;
    }
}
