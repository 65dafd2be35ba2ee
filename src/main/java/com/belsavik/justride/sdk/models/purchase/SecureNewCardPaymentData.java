/*
 * Holds every detail of a new card except its number and security code, and turns them into a full
 * NewCardPaymentData once those two values have been read from encrypted memory. The conversion
 * copies each stored field into a NewCardPaymentData.Builder and adds the number and code passed
 * in as arguments. The class has no field for either value, so it never keeps them itself.
 */
package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A new card whose number and security code the secure fields put in encrypted memory; the other
 * details are held here. Empty strings count as absent, as in {@link NewCardPaymentData}.
 */
public class SecureNewCardPaymentData implements PaymentData {

    /**
     * Each of these nullable fields is handed to the builder unchanged; nothing here replaces a
     * null or trims a value.
     */
    @Nullable private final String cardholderName;
    @Nullable private final String firstName;
    @Nullable private final String lastName;
    @Nullable private final String cardExpiryDate;
    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;
    @Nullable private final String emailAddress;
    /**
     * A primitive, so it always has a value; it is forwarded unchanged to setShouldSave.
     */
    private final boolean shouldSave;

    public SecureNewCardPaymentData(
            @Nullable final String cardholderName,
            @Nullable final String firstName,
            @Nullable final String lastName,
            @Nullable final String cardExpiryDate,
            @Nullable final String addressLine1,
            @Nullable final String city,
            @Nullable final String state,
            @Nullable final String postalCode,
            @Nullable final String countryCode,
            @Nullable final String emailAddress,
            final boolean shouldSave) {
        this.cardholderName = cardholderName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.cardExpiryDate = cardExpiryDate;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.emailAddress = emailAddress;
        this.shouldSave = shouldSave;
    }

    /**
     * The card data for the given card number and security code read from encrypted memory.
     */
    @Nonnull
    public NewCardPaymentData toNewCardPaymentData(
            @Nonnull final String fullPAN, @Nonnull final String securityCode) {
        // A fresh builder is created on each call, so every call returns a separate object;
        // fullPAN and securityCode come only from the arguments, and all other values come from
        // this object's fields.
        return new NewCardPaymentData.Builder()
                .setCardholderName(cardholderName)
                .setFirstName(firstName)
                .setLastName(lastName)
                .setFullPAN(fullPAN)
                .setCardExpiryDate(cardExpiryDate)
                .setSecurityCode(securityCode)
                .setAddressLine1(addressLine1)
                .setCity(city)
                .setState(state)
                .setPostalCode(postalCode)
                .setCountryCode(countryCode)
                .setEmailAddress(emailAddress)
                .setShouldSave(shouldSave)
                .build();
    }

    /**
     * Returns the stored field directly, without building the card data.
     */
    @Override
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }
}
