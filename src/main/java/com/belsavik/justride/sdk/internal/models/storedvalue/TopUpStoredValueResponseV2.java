package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentTransaction;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The answer to a V2 top-up: an error string when the payment was refused, otherwise the outcome
 * and the card transactions, with a 3DS challenge when the outcome is ACTION_REQUIRED.
 */
public class TopUpStoredValueResponseV2 {

    @Nullable
    private String error;
    @Nullable
    private String outcome;
    @Nullable
    private String purchaseId;
    @Nonnull
    private List<PaymentTransaction> transactions;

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
        return transactions;
    }
}
