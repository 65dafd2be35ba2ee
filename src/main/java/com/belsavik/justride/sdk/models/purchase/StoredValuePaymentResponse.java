package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * The answer to a payment from the stored value account.
 */
public class StoredValuePaymentResponse {

    @Nullable private final String purchaseId;

    public StoredValuePaymentResponse(@Nullable final String purchaseId) {
        this.purchaseId = purchaseId;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }
}
