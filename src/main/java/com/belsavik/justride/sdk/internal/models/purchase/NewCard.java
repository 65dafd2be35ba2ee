package com.belsavik.justride.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * New card payment. With merchantInitiatedPayments the card is saved and may be charged later
 * without the rider (autoloads).
 */
public class NewCard implements PaymentModel {

    @Nullable private final String cardholderName;
    @Nullable private final String firstName;
    @Nullable private final String lastName;
    @Nullable private final String pan;
    @Nullable private final String expiryDate;
    @Nullable private final String securityCode;
    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;
    private final boolean saveCard;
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
}
