/*
 * Wraps the provider's reference for one V1 charge and compares by it. Two references with the
 * same string, or two with null, are equal.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The reference a payment provider gave one charge of a V1 purchase or top-up.
 */
public class PaymentReference {

    /**
     * Null when the provider gave no reference.
     */
    @Nullable private final String merchantReference;

    public PaymentReference(@Nullable final String merchantReference) {
        this.merchantReference = merchantReference;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Equal strings give equal references, and a null reference equals only another null one.
        return Objects.equals(merchantReference, ((PaymentReference) o).merchantReference);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(merchantReference);
    }
}
