/*
 * Holds the result of a version-one purchase: an outcome string, the payment references and the
 * request reference, plus an optional error and purchase id. Equality and hashing cover all five
 * fields.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PurchaseResponseV1 {

    @Nullable
    private final String error;
    @Nonnull
    private final String outcome;
    @Nonnull
    private final List<PaymentReference> paymentReferences;
    @Nullable
    private final String purchaseId;
    @Nonnull
    private final String requestReference;

    /**
     * Nothing is checked here; the annotations are the only statement of which arguments may be
     * null, and the list is kept by reference.
     */
    public PurchaseResponseV1(@Nullable final String error,
                              @Nonnull final String outcome,
                              @Nonnull final List<PaymentReference> paymentReferences,
                              @Nullable final String purchaseId,
                              @Nonnull final String requestReference) {
        this.error = error;
        this.outcome = outcome;
        this.paymentReferences = paymentReferences;
        this.purchaseId = purchaseId;
        this.requestReference = requestReference;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PurchaseResponseV1 that = (PurchaseResponseV1) o;
        if (!Objects.equals(error, that.error)) {
            return false;
        }
        // Objects.equals is used only for the two @Nullable fields; outcome, paymentReferences and
        // requestReference are dereferenced directly, so equals throws NullPointerException if
        // this instance holds null in any of them.
        if (!outcome.equals(that.outcome)) {
            return false;
        }
        if (!paymentReferences.equals(that.paymentReferences)) {
            return false;
        }
        if (!Objects.equals(purchaseId, that.purchaseId)) {
            return false;
        }
        return requestReference.equals(that.requestReference);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls and counts them as 0, so hashing does not fail on the
        // nullable fields and matches equals.
        return Objects.hash(error, outcome, paymentReferences, purchaseId, requestReference);
    }

    @Nullable
    public String getError() {
        return error;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    @Nonnull
    public List<PaymentReference> getPaymentReferences() {
        return paymentReferences;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }
}
