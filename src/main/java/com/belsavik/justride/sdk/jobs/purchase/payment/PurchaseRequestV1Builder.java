/*
 * Collects the fields of a V1 card purchase request through chained setters and assembles them in
 * build. The setters can be called in any order, each call overwriting the previous value, and any
 * field never set reaches PurchaseRequestV1 as null. Payments are the exception: each addPayment
 * call appends one more entry to a list rather than replacing it.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.LineItem;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.models.purchase.PaymentProducts;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds a card purchase request (V1), one payment per card.
 */
class PurchaseRequestV1Builder {

    @Nullable private String requestReference;
    @Nullable private UserIdentity userIdentity;
    @Nullable private Price amount;
    @Nullable private PaymentProducts products;
    /**
     * Payments are kept in call order. The list starts empty, so a build with no addPayment call
     * passes an empty list, not null.
     */
    @Nonnull private final List<Payment> payments = new ArrayList<>();

    @Nonnull
    PurchaseRequestV1Builder setRequestReference(@Nonnull final String requestReference) {
        this.requestReference = requestReference;
        return this;
    }

    @Nonnull
    PurchaseRequestV1Builder setUserIdentity(@Nonnull final String appId, @Nullable final String accountId) {
        // appId and accountId are wrapped at once into a UserIdentity. accountId may be null and
        // is kept as given.
        this.userIdentity = new UserIdentity(appId, accountId);
        return this;
    }

    @Nonnull
    PurchaseRequestV1Builder setAmount(@Nonnull final Price amount) {
        this.amount = amount;
        return this;
    }

    @Nonnull
    PurchaseRequestV1Builder setProducts(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItem> lineItems,
            @Nullable final String emailAddress,
            @Nonnull final String purchaseDateUTC,
            @Nullable final String multiLegJourneyId,
            @Nullable final String previousTransferAgencyId,
            @Nullable final String nextTransferAgencyId) {
        this.products = new PaymentProducts(originStationId, destinationStationId, lineItems, emailAddress,
                purchaseDateUTC, multiLegJourneyId, previousTransferAgencyId, nextTransferAgencyId);
        return this;
    }

    @Nonnull
    PurchaseRequestV1Builder addPayment(@Nonnull final Price price, @Nonnull final PaymentModel paymentModel) {
        // Only the numeric amount of the price reaches the payment. The third argument is null, so
        // V1 payments carry no 3DS options, whereas the V2 builder passes an Auth3DSOptions there.
        payments.add(new Payment(price.getAmount(), paymentModel, null));
        return this;
    }

    @Nonnull
    PurchaseRequestV1 build() {
        // The second argument is always null here. Every other value comes straight from the
        // setters, so a field that was never set is null in the request.
        return new PurchaseRequestV1(amount, null, payments, products, requestReference, userIdentity);
    }
}
