package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentOption;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The ways a top-up may be paid, in the currency of the balance. The new-card option is null when
 * new cards are not accepted; the cash types name the cash options, such as "INCOMM".
 */
public class TopUpPaymentOptions {

    @Nullable
    private final NewCardPaymentOption newCardPaymentOption;
    @Nonnull
    private final List<Card> savedCards;
    private final boolean googlePayAccepted;
    @Nonnull
    private final List<String> cashTypes;
    @Nonnull
    private final String currencyCode;

    public TopUpPaymentOptions(
            @Nullable final NewCardPaymentOption newCardPaymentOption,
            @Nonnull final List<Card> savedCards,
            final boolean googlePayAccepted,
            @Nonnull final List<String> cashTypes,
            @Nonnull final String currencyCode) {
        this.newCardPaymentOption = newCardPaymentOption;
        this.savedCards = savedCards;
        this.googlePayAccepted = googlePayAccepted;
        this.cashTypes = cashTypes;
        this.currencyCode = currencyCode;
    }

    @Nullable
    public NewCardPaymentOption getNewCardPaymentOption() {
        return newCardPaymentOption;
    }

    @Nonnull
    public List<Card> getSavedCards() {
        return savedCards;
    }

    public boolean isGooglePayAccepted() {
        return googlePayAccepted;
    }

    @Nonnull
    public List<String> getCashTypes() {
        return cashTypes;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }
}
