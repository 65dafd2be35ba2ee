/*
 * Carries the data for a version-one purchase: the amount, description, payment list, purchased
 * products, a request reference and the buying user's identity. It has no superclass, so equals
 * and hashCode cover exactly these six fields, and any of them may be null.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.purchase.PaymentProducts;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;

public class PurchaseRequestV1 {

    private final UserIdentity userIdentity;
    private final String requestReference;
    private final Price amount;
    private final String description;

    private final List<Payment> payments;
    private final PaymentProducts products;

    /**
     * Parameter order differs from field order: amount comes first and userIdentity last, so
     * positional arguments must follow this order.
     */
    public PurchaseRequestV1(final Price amount,
                             final String description,
                             final List<Payment> payments,
                             final PaymentProducts products,
                             final String requestReference,
                             final UserIdentity userIdentity) {
        this.userIdentity = userIdentity;
        this.requestReference = requestReference;
        this.amount = amount;
        this.description = description;
        // The caller's list reference is stored as is, so later changes to that list show through
        // getPayments and change the equals and hashCode results.
        this.payments = payments;
        this.products = products;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PurchaseRequestV1 that = (PurchaseRequestV1) o;

        // Each check treats two nulls as equal and a null against a non-null as unequal; the first
        // mismatch returns false.
        if (userIdentity != null ? !userIdentity.equals(that.userIdentity) : that.userIdentity != null) {
            return false;
        }
        if (requestReference != null ? !requestReference.equals(that.requestReference) : that.requestReference != null) {
            return false;
        }
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        if (payments != null ? !payments.equals(that.payments) : that.payments != null) {
            return false;
        }
        return products != null ? products.equals(that.products) : that.products == null;
    }

    @Override
    public int hashCode() {
        // Starts from the userIdentity hash and folds in each later field with multiplier 31, in
        // the same order equals checks them, using 0 for null; for example, with only amount set
        // the result is amount.hashCode() times 31 cubed, wrapping on int overflow.
        int result = userIdentity != null ? userIdentity.hashCode() : 0;
        result = 31 * result + (requestReference != null ? requestReference.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (payments != null ? payments.hashCode() : 0);
        result = 31 * result + (products != null ? products.hashCode() : 0);
        return result;
    }

    public Price getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public PaymentProducts getProducts() {
        return products;
    }

    public String getRequestReference() {
        return requestReference;
    }

    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
