/*
 * Assembles a V2 card purchase request from two parts: the products, and an authorisation request
 * that bundles the total, a single payment, the request reference and the user identity. Unlike
 * the V1 builder, the payment carries the 3DS versions the caller supports. setAuthRequest builds
 * the whole authorisation in one call, so calling it again replaces the payment rather than adding
 * one. Either setter may be skipped, in which case build passes null for that part.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.justride.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.justride.sdk.internal.models.purchase.LineItem;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.models.purchase.PaymentProducts;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds a 3DS card purchase request (V2): the products and one card authorisation.
 */
class PurchaseRequestV2Builder {

    @Nullable private PaymentProducts products;
    @Nullable private AuthRequest authRequest;

    @Nonnull
    PurchaseRequestV2Builder setProducts(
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
    PurchaseRequestV2Builder setAuthRequest(
            @Nonnull final Price amount,
            @Nonnull final PaymentModel paymentModel,
            @Nonnull final String requestReference,
            @Nonnull final String appId,
            @Nullable final String accountId,
            @Nonnull final List<String> supported3DSVersions) {
        // The same Price supplies both the payment's plain amount and the request's total, so the
        // single payment always covers the full amount.
        final Payment payment = new Payment(amount.getAmount(), paymentModel, new Auth3DSOptions(supported3DSVersions));
        // singletonList gives a fixed one-element list, so a V2 request holds exactly one payment
        // however many times this setter is called.
        this.authRequest = new AuthRequest(
                amount, Collections.singletonList(payment), requestReference, new UserIdentity(appId, accountId));
        return this;
    }

    @Nonnull
    PurchaseRequestV2 build() {
        return new PurchaseRequestV2(products, authRequest);
    }
}
