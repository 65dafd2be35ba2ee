package com.belsavik.justride.sdk.internal.models.purchase;

import javax.annotation.Nonnull;

/**
 * Google Pay payment: the token with the billing details that came with it.
 */
public class GooglePay implements PaymentModel {

    @Nonnull private final String googlePayToken;
    @Nonnull private final String cardholderName;
    @Nonnull private final String addressLine1;
    @Nonnull private final String city;
    @Nonnull private final String state;
    @Nonnull private final String postalCode;
    @Nonnull private final String countryCode;

    public GooglePay(
            @Nonnull final String googlePayToken,
            @Nonnull final String cardholderName,
            @Nonnull final String addressLine1,
            @Nonnull final String city,
            @Nonnull final String state,
            @Nonnull final String postalCode,
            @Nonnull final String countryCode) {
        this.googlePayToken = googlePayToken;
        this.cardholderName = cardholderName;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
    }
}
