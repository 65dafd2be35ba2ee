package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import javax.annotation.Nullable;

/**
 * The result of a top-up: its outcome, the purchase id and merchant reference, and the new
 * balance (null when the server did not send it).
 */
public class TopUpResponse {

    @Nullable
    private final String outcome;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String merchantReference;
    @Nullable
    private final Money balance;

    public TopUpResponse(
            @Nullable final String outcome,
            @Nullable final String purchaseId,
            @Nullable final String merchantReference,
            @Nullable final Money balance) {
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.merchantReference = merchantReference;
        this.balance = balance;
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
    public String getMerchantReference() {
        return merchantReference;
    }

    @Nullable
    public Money getBalance() {
        return balance;
    }
}
