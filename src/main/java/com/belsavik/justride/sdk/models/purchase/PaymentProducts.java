/*
 * An immutable value that bundles an order's stations, line items, email, purchase date and
 * multi-leg transfer ids, and compares them by content. All eight fields are set once in the
 * constructor and kept as given. Both equals and hashCode read every field, so two instances built
 * from equal arguments are equal and hash alike.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.internal.models.purchase.LineItem;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a payment buys: the order's line items and journey, sent with every purchase request.
 * The email address is only sent for guest purchases.
 */
public class PaymentProducts {

    /**
     * The station ids are boxed Integers so that null can stand for no station; Objects.equals
     * treats two nulls as equal.
     */
    @Nullable private final Integer originStationId;
    @Nullable private final Integer destinationStationId;
    /**
     * The list is kept by reference, not copied, so if the caller changes it later, this object's
     * equality and hash change with it.
     */
    @Nonnull private final List<LineItem> lineItems;
    @Nullable private final String emailAddress;
    /**
     * Held as text, so two dates compare equal only when their strings match exactly, not when
     * they name the same instant.
     */
    @Nonnull private final String purchaseDate;
    /**
     * The journey id and the two transfer-agency ids are all optional and take part in equality
     * like every other field.
     */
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentProducts that = (PaymentProducts) o;
        // List.equals compares element by element in order using LineItem's own equals, so the
        // same items in a different order make the two objects unequal.
        return Objects.equals(originStationId, that.originStationId)
                && Objects.equals(destinationStationId, that.destinationStationId)
                && Objects.equals(lineItems, that.lineItems)
                && Objects.equals(emailAddress, that.emailAddress)
                && Objects.equals(purchaseDate, that.purchaseDate)
                && Objects.equals(multiLegJourneyId, that.multiLegJourneyId)
                && Objects.equals(previousTransferAgencyId, that.previousTransferAgencyId)
                && Objects.equals(nextTransferAgencyId, that.nextTransferAgencyId);
    }

    @Override
    public int hashCode() {
        // Objects.hash covers exactly the fields that equals compares, which keeps the hashes of
        // equal objects the same.
        return Objects.hash(originStationId, destinationStationId, lineItems, emailAddress, purchaseDate,
                multiLegJourneyId, previousTransferAgencyId, nextTransferAgencyId);
    }
}
