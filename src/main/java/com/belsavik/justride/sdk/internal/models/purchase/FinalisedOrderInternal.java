/*
 * Holds an order as the server returns it in final fields, each read through a getter. The raw
 * payment options stay in paymentOptionItems in server order. The grouped PaymentOptionsInternal
 * is the only mutable state: it is null until setPaymentOptions is called, so callers must set it
 * before getPaymentOptions is useful. PaymentVariables carries the order on into payment.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order ready to be paid, as the server gives it. The server lists its payment options in
 * paymentOptionItems; {@link #getPaymentOptions()} gives them sorted once they are set.
 */
public class FinalisedOrderInternal {

    /**
     * The id payment requests use to name this order.
     */
    @Nonnull private final String finalisedOrderId;
    @Nonnull private final Price paymentDue;
    @Nonnull private final List<LineItem> lineItems;
    /**
     * Both stations may be null, for example for orders that are not tied to a journey between two
     * stations.
     */
    @Nullable private final Station originStation;
    @Nullable private final Station destinationStation;
    @Nullable private final String multiLegJourneyId;
    @Nullable private final String previousTransferAgencyId;
    @Nullable private final String nextTransferAgencyId;
    /** The signed-in account's stored value ledger position; null for guests. */
    @Nullable private final String storedValueLedgerPosition;
    /**
     * Date is mutable, and getExpiryDate returns this same instance, so a caller that changes it
     * changes the order.
     */
    @Nullable private final Date expiryDate;
    /**
     * The options in the server's order. This class does not derive paymentOptions from this list
     * or keep the two in step.
     */
    @Nonnull private final List<PaymentOption> paymentOptionItems;
    /**
     * Null until setPaymentOptions runs. The transient keyword leaves it out of Java
     * serialization, so a deserialized order has it null again.
     */
    @Nullable private transient PaymentOptionsInternal paymentOptions;

    public FinalisedOrderInternal(
            @Nonnull final String finalisedOrderId,
            @Nonnull final Price paymentDue,
            @Nonnull final List<LineItem> lineItems,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation,
            @Nullable final String multiLegJourneyId,
            @Nullable final String previousTransferAgencyId,
            @Nullable final String nextTransferAgencyId,
            @Nullable final String storedValueLedgerPosition,
            @Nullable final Date expiryDate,
            @Nonnull final List<PaymentOption> paymentOptionItems) {
        this.finalisedOrderId = finalisedOrderId;
        this.paymentDue = paymentDue;
        this.lineItems = lineItems;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
        this.multiLegJourneyId = multiLegJourneyId;
        this.previousTransferAgencyId = previousTransferAgencyId;
        this.nextTransferAgencyId = nextTransferAgencyId;
        this.storedValueLedgerPosition = storedValueLedgerPosition;
        this.expiryDate = expiryDate;
        this.paymentOptionItems = paymentOptionItems;
    }

    @Nonnull
    public String getFinalisedOrderId() {
        return finalisedOrderId;
    }

    @Nonnull
    public Price getPaymentDue() {
        return paymentDue;
    }

    @Nonnull
    public List<LineItem> getLineItems() {
        // Returns the stored list itself, not a copy, so changes made through it show in this
        // order.
        return lineItems;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    @Nullable
    public String getMultiLegJourneyId() {
        return multiLegJourneyId;
    }

    @Nullable
    public String getPreviousTransferAgencyId() {
        return previousTransferAgencyId;
    }

    @Nullable
    public String getNextTransferAgencyId() {
        return nextTransferAgencyId;
    }

    @Nullable
    public String getStoredValueLedgerPosition() {
        return storedValueLedgerPosition;
    }

    @Nullable
    public Date getExpiryDate() {
        return expiryDate;
    }

    @Nonnull
    public List<PaymentOption> getPaymentOptionItems() {
        return paymentOptionItems;
    }

    /**
     * Returns null before setPaymentOptions has been called. Unlike the other getters, it carries
     * no nullness mark.
     */
    public PaymentOptionsInternal getPaymentOptions() {
        return paymentOptions;
    }

    /**
     * The only setter. Each call replaces any earlier value, and the new value is seen by later
     * getPaymentOptions calls.
     */
    public void setPaymentOptions(@Nonnull final PaymentOptionsInternal paymentOptions) {
        this.paymentOptions = paymentOptions;
    }
}
