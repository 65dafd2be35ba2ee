/*
 * Groups the four values of an external payment request body: the user identity, a request
 * reference string, the amount as a Price, and the products being paid for. All four are set once
 * in the constructor, and equality covers all of them.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

public class ExternalPaymentRequestBody {

    @Nonnull private final UserIdentity userIdentity;
    @Nonnull private final String requestReference;
    @Nonnull private final Price amount;
    @Nonnull private final PaymentProducts products;

    public ExternalPaymentRequestBody(
            @Nonnull final UserIdentity userIdentity,
            @Nonnull final String requestReference,
            @Nonnull final Price amount,
            @Nonnull final PaymentProducts products) {
        this.userIdentity = userIdentity;
        this.requestReference = requestReference;
        this.amount = amount;
        this.products = products;
    }

    /**
     * Only instances of exactly this class can match, since getClass must be identical. Each field
     * goes through Objects.equals, so the outcome for userIdentity, amount and products rests on
     * those classes' own equals methods.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ExternalPaymentRequestBody that = (ExternalPaymentRequestBody) o;

        return Objects.equals(userIdentity, that.userIdentity) &&
                Objects.equals(requestReference, that.requestReference) &&
                Objects.equals(amount, that.amount) &&
                Objects.equals(products, that.products);
    }

    /**
     * Hashes the same four fields that equals compares, keeping equal bodies on equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                userIdentity,
                requestReference,
                amount,
                products);
    }

    @Nonnull
    public Price getAmount() {
        return amount;
    }

    @Nonnull
    public PaymentProducts getProducts() {
        return products;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

}
