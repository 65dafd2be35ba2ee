package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.internal.models.purchase.LineItem;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a payment buys: the order's line items and journey, sent with every purchase request.
 * The email address is only sent for guest purchases.
 */
public class PaymentProducts {

    @Nullable private final Integer originStationId;
    @Nullable private final Integer destinationStationId;
    @Nonnull private final List<LineItem> lineItems;
    @Nullable private final String emailAddress;
    @Nonnull private final String purchaseDate;
    @Nullable private final String multiLegJourneyId;
    @Nullable private final String previousTransferAgencyId;
    @Nullable private final String nextTransferAgencyId;

    public PaymentProducts(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItem> lineItems,
            @Nullable final String emailAddress,
            @Nonnull final String purchaseDate,
            @Nullable final String multiLegJourneyId,
            @Nullable final String previousTransferAgencyId,
            @Nullable final String nextTransferAgencyId) {
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        this.lineItems = lineItems;
        this.emailAddress = emailAddress;
        this.purchaseDate = purchaseDate;
        this.multiLegJourneyId = multiLegJourneyId;
        this.previousTransferAgencyId = previousTransferAgencyId;
        this.nextTransferAgencyId = nextTransferAgencyId;
    }
}
