package com.belsavik.justride.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * The reference a payment provider gave one charge of a V1 purchase or top-up.
 */
public class PaymentReference {

    @Nullable private final String merchantReference;

    public PaymentReference(@Nullable final String merchantReference) {
        this.merchantReference = merchantReference;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }
}
