/*
 * Holds a Google Pay token together with the cardholder name and billing address as one
 * PaymentModel. The value is final and is compared field by field, so two payments built from the
 * same data are equal.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Google Pay payment: the token with the billing details that came with it.
 */
public class GooglePay implements PaymentModel {

    /**
     * Kept as the opaque string received. This class never parses or checks it.
     */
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GooglePay that = (GooglePay) o;
        // All seven fields must match. Objects.equals is used even though every field is marked
        // non-null, so a null that gets in compares without throwing.
        return Objects.equals(googlePayToken, that.googlePayToken)
                && Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(addressLine1, that.addressLine1) && Objects.equals(city, that.city)
                && Objects.equals(state, that.state) && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(countryCode, that.countryCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares. Equal payments therefore hash alike,
        // as HashMap and HashSet need, so a field added to one method must be added to the other.
        return Objects.hash(googlePayToken, cardholderName, addressLine1, city, state, postalCode,
                countryCode);
    }
}
