/*
 * Gathers the fields of a stored value purchase request with chained setters and hands them all to
 * StoredValuePurchaseRequest in build. Unlike the card builders, the user identity here takes a
 * non-null account id. The request carries a ledger position, a reason and a stored value account
 * id instead of a list of payments. Setters can run in any order, each call overwrites the
 * previous value, and any field left unset reaches the request as null.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.LineItem;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.justride.sdk.models.purchase.PaymentProducts;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds a purchase request paid from a stored value account at a ledger position.
 */
class StoredValuePurchaseRequestBuilder {

    /**
     * Held exactly as given; this builder does not check its format or content.
     */
    @Nullable private String ledgerPosition;
    @Nullable private String reason;
    @Nullable private String svaId;
    @Nullable private UserIdentity userIdentity;
    /**
     * The single Price of the purchase; there is no per-payment split as in the V1 builder.
     */
    @Nullable private Price price;
    @Nullable private PaymentProducts products;

    @Nonnull
    StoredValuePurchaseRequestBuilder setLedgerPosition(@Nonnull final String ledgerPosition) {
        this.ledgerPosition = ledgerPosition;
        return this;
    }

    @Nonnull
    StoredValuePurchaseRequestBuilder setReason(@Nonnull final String reason) {
        this.reason = reason;
        return this;
    }

    @Nonnull
    StoredValuePurchaseRequestBuilder setSvaId(@Nonnull final String svaId) {
        this.svaId = svaId;
        return this;
    }

    @Nonnull
    StoredValuePurchaseRequestBuilder setUserIdentity(@Nonnull final String appId, @Nonnull final String accountId) {
        // Both ids are annotated non-null here, unlike the card builders, where accountId may be
        // null.
        this.userIdentity = new UserIdentity(appId, accountId);
        return this;
    }

    @Nonnull
    StoredValuePurchaseRequestBuilder setPrice(@Nonnull final Price price) {
        this.price = price;
        return this;
    }

    @Nonnull
    StoredValuePurchaseRequestBuilder setProducts(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItem> lineItems,
            @Nullable final String emailAddress,
            @Nonnull final String purchaseDateUTC,
            @Nullable final String multiLegJourneyId,
            @Nullable final String previousTransferAgencyId,
            @Nullable final String nextTransferAgencyId) {
        // Takes the same arguments in the same order as the card builders' setProducts, so all
        // three builders form PaymentProducts identically from the same inputs.
        this.products = new PaymentProducts(originStationId, destinationStationId, lineItems, emailAddress,
                purchaseDateUTC, multiLegJourneyId, previousTransferAgencyId, nextTransferAgencyId);
        return this;
    }

    @Nonnull
    StoredValuePurchaseRequest build() {
        // The constructor's argument order differs from the setters' order. Swapping two of the
        // String arguments here would still compile but would mix up ledgerPosition, reason and
        // svaId.
        return new StoredValuePurchaseRequest(ledgerPosition, price, products, reason, svaId, userIdentity);
    }
}
