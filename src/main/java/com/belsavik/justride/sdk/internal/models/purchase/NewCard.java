/*
 * Carries a card entered for this payment: name parts, card number, expiry, security code, billing
 * address and two flags. Every text field may be null, so a caller can fill only the fields it
 * has. As a PaymentModel it sits inside a Payment, and equality and hash cover all thirteen
 * fields.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * New card payment. With merchantInitiatedPayments the card is saved and may be charged later
 * without the rider (autoloads).
 */
public class NewCard implements PaymentModel {

    /**
     * cardholderName and firstName/lastName are separate fields. This class never derives one from
     * the others, so each must be set as needed.
     */
    @Nullable private final String cardholderName;
    @Nullable private final String firstName;
    @Nullable private final String lastName;
    /**
     * The card number is held as a plain string in a final field and takes part in equals and
     * hashCode, as does securityCode.
     */
    @Nullable private final String pan;
    /**
     * A free-form string. Its format is not parsed or checked here.
     */
    @Nullable private final String expiryDate;
    @Nullable private final String securityCode;
    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;
    /**
     * Asks for the card to be stored on the account, independent of merchantInitiatedPayments.
     */
    private final boolean saveCard;
    /**
     * When true, the saved card may later be charged without the rider present, as for autoloads.
     */
    private final boolean merchantInitiatedPayments;

    public NewCard(
            @Nullable final String cardholderName,
            @Nullable final String firstName,
            @Nullable final String lastName,
            @Nullable final String pan,
            @Nullable final String expiryDate,
            @Nullable final String securityCode,
            @Nullable final String addressLine1,
            @Nullable final String city,
            @Nullable final String state,
            @Nullable final String postalCode,
            @Nullable final String countryCode,
            final boolean saveCard,
            final boolean merchantInitiatedPayments) {
        this.cardholderName = cardholderName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.pan = pan;
        this.expiryDate = expiryDate;
        this.securityCode = securityCode;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.saveCard = saveCard;
        this.merchantInitiatedPayments = merchantInitiatedPayments;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final NewCard that = (NewCard) o;
        // Two cards are equal only when all eleven strings match, with null matching null, and
        // both flags match.
        return Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(firstName, that.firstName) && Objects.equals(lastName, that.lastName)
                && Objects.equals(pan, that.pan) && Objects.equals(expiryDate, that.expiryDate)
                && Objects.equals(securityCode, that.securityCode)
                && Objects.equals(addressLine1, that.addressLine1) && Objects.equals(city, that.city)
                && Objects.equals(state, that.state) && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(countryCode, that.countryCode) && saveCard == that.saveCard
                && merchantInitiatedPayments == that.merchantInitiatedPayments;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the two booleans. Any field added to equals must be added here as
        // well, or equal cards could hash differently.
        return Objects.hash(cardholderName, firstName, lastName, pan, expiryDate, securityCode, addressLine1,
                city, state, postalCode, countryCode, saveCard, merchantInitiatedPayments);
    }
}
