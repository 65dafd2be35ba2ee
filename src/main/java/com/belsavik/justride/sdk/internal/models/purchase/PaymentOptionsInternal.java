/*
 * Groups payment options by kind: at most one new-card option, the saved cards, a Google Pay flag,
 * the cash options and optional split settings. FinalisedOrderInternal holds this grouped form
 * once setPaymentOptions has been called. Fields are set only by the constructor, and equality and
 * hash cover all five.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentOption;
import com.belsavik.justride.sdk.models.purchase.SplitPaymentOptions;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The ways an order or a top-up may be paid, sorted by kind.
 */
public class PaymentOptionsInternal {

    /**
     * Holds one option at most. Several NEW_CARD entries in the raw list cannot all be kept here.
     */
    @Nullable private final NewCardPaymentOption newCardPaymentOption;
    /**
     * Empty rather than null when there are no saved cards, for example for a guest.
     */
    @Nonnull private final List<Card> savedCards;
    /**
     * A plain flag. Google Pay carries no further settings here.
     */
    private final boolean googlePayAccepted;
    /**
     * Empty rather than null when cash is not offered. The list may hold several cash options.
     */
    @Nonnull private final List<CashPaymentOptionInternal> cashPaymentOptions;
    /**
     * Two instances with null split options are equal in this field, because Objects.equals treats
     * two nulls as equal.
     */
    @Nullable private final SplitPaymentOptions splitPaymentOptions;

    public PaymentOptionsInternal(
            @Nullable final NewCardPaymentOption newCardPaymentOption,
            @Nonnull final List<Card> savedCards,
            final boolean googlePayAccepted,
            @Nonnull final List<CashPaymentOptionInternal> cashPaymentOptions,
            @Nullable final SplitPaymentOptions splitPaymentOptions) {
        this.newCardPaymentOption = newCardPaymentOption;
        this.savedCards = savedCards;
        this.googlePayAccepted = googlePayAccepted;
        this.cashPaymentOptions = cashPaymentOptions;
        this.splitPaymentOptions = splitPaymentOptions;
    }

    /** Null when new cards are not accepted. */
    @Nullable
    public NewCardPaymentOption getNewCardPaymentOption() {
        return newCardPaymentOption;
    }

    /** The signed-in account's saved cards. */
    @Nonnull
    public List<Card> getSavedCards() {
        return savedCards;
    }

    public boolean isGooglePayAccepted() {
        return googlePayAccepted;
    }

    @Nonnull
    public List<CashPaymentOptionInternal> getCashPaymentOptions() {
        return cashPaymentOptions;
    }

    /** Null when the order can't be split between two cards. */
    @Nullable
    public SplitPaymentOptions getSplitPaymentOptions() {
        return splitPaymentOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOptionsInternal that = (PaymentOptionsInternal) o;
        // Lists are compared in order, so the same saved cards in a different order make the
        // options unequal.
        return Objects.equals(newCardPaymentOption, that.newCardPaymentOption)
                && Objects.equals(savedCards, that.savedCards) && googlePayAccepted == that.googlePayAccepted
                && Objects.equals(cashPaymentOptions, that.cashPaymentOptions)
                && Objects.equals(splitPaymentOptions, that.splitPaymentOptions);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, so equal option sets hash alike.
        return Objects.hash(newCardPaymentOption, savedCards, googlePayAccepted, cashPaymentOptions,
                splitPaymentOptions);
    }
}
