/*
 * Holds details entered for a new card payment: cardholder and split names, full PAN, expiry,
 * security code, billing address parts, email and whether the card should be saved. Instances come
 * only from the Builder. Its build() passes every string through StringUtils.getNonEmptyOrNull
 * before the private constructor stores it, and every string field and getter is nullable. equals
 * and hashCode cover all thirteen values. The class implements PaymentData.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.helpers.StringUtils;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewCardPaymentData implements PaymentData {

    @Nullable private final String cardholderName;
    @Nullable private final String firstName;
    @Nullable private final String lastName;
    @Nullable private final String fullPAN;
    @Nullable private final String cardExpiryDate;
    @Nullable private final String securityCode;
    @Nullable private final String addressLine1;
    @Nullable private final String city;
    @Nullable private final String state;
    @Nullable private final String postalCode;
    @Nullable private final String countryCode;
    @Nullable private final String emailAddress;
    /**
     * Primitive flag; it is false unless the Builder's setShouldSave was called with true.
     */
    private final boolean shouldSave;

    /**
     * Private, so Builder.build() is its only caller; values are stored exactly as build() passes
     * them.
     */
    private NewCardPaymentData(
            @Nullable final String cardholderName,
            @Nullable final String firstName,
            @Nullable final String lastName,
            @Nullable final String fullPAN,
            @Nullable final String cardExpiryDate,
            @Nullable final String securityCode,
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
        this.fullPAN = fullPAN;
        this.cardExpiryDate = cardExpiryDate;
        this.securityCode = securityCode;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.emailAddress = emailAddress;
        this.shouldSave = shouldSave;
    }

    /**
     * Every string goes through Objects.equals, so instances whose matching fields are both null
     * count as equal. shouldSave is compared too, so two entries that differ only in the save flag
     * are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NewCardPaymentData that = (NewCardPaymentData) o;

        return Objects.equals(cardholderName, that.cardholderName) &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(lastName, that.lastName) &&
                Objects.equals(fullPAN, that.fullPAN) &&
                Objects.equals(cardExpiryDate, that.cardExpiryDate) &&
                Objects.equals(securityCode, that.securityCode) &&
                Objects.equals(addressLine1, that.addressLine1) &&
                Objects.equals(city, that.city) &&
                Objects.equals(state, that.state) &&
                Objects.equals(postalCode, that.postalCode) &&
                Objects.equals(countryCode, that.countryCode) &&
                Objects.equals(emailAddress, that.emailAddress) &&
                shouldSave == that.shouldSave;
    }

    /**
     * Hashes the same thirteen values that equals compares; each null string contributes zero.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                cardholderName,
                firstName,
                lastName,
                fullPAN,
                cardExpiryDate,
                securityCode,
                addressLine1,
                city,
                state,
                postalCode,
                countryCode,
                emailAddress,
                shouldSave);
    }

    @Nullable
    public String getAddressLine1() {
        return addressLine1;
    }

    @Nullable
    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    @Nullable
    public String getCardholderName() {
        return cardholderName;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Implements the PaymentData email getter; here it may return null, as annotated.
     */
    @Override
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getFullPAN() {
        return fullPAN;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    public boolean getShouldSave() {
        return shouldSave;
    }

    @Nullable
    public String getState() {
        return state;
    }

    /**
     * Mutable collector: string fields start null and shouldSave starts false. Each setter
     * overwrites one field and returns this for chaining, and the last call for a field wins. Some
     * setters annotate their parameter non-null and others nullable, but none checks it.
     */
    public static class Builder {
        @Nullable private String addressLine1;
        @Nullable private String cardExpiryDate;
        @Nullable private String cardholderName;
        @Nullable private String city;
        @Nullable private String countryCode;
        @Nullable private String emailAddress;
        @Nullable private String firstName;
        @Nullable private String fullPAN;
        @Nullable private String lastName;
        @Nullable private String postalCode;
        @Nullable private String securityCode;
        private boolean shouldSave;
        @Nullable private String state;

        /**
         * Each of the twelve strings is routed through StringUtils.getNonEmptyOrNull, while
         * shouldSave is passed unchanged. All twelve are Strings, so the argument order must match
         * the private constructor's exactly. Swapping city and state here would still compile and
         * would silently store each value under the other.
         */
        @Nonnull
        public NewCardPaymentData build() {
            return new NewCardPaymentData(
                    StringUtils.getNonEmptyOrNull(cardholderName),
                    StringUtils.getNonEmptyOrNull(firstName),
                    StringUtils.getNonEmptyOrNull(lastName),
                    StringUtils.getNonEmptyOrNull(fullPAN),
                    StringUtils.getNonEmptyOrNull(cardExpiryDate),
                    StringUtils.getNonEmptyOrNull(securityCode),
                    StringUtils.getNonEmptyOrNull(addressLine1),
                    StringUtils.getNonEmptyOrNull(city),
                    StringUtils.getNonEmptyOrNull(state),
                    StringUtils.getNonEmptyOrNull(postalCode),
                    StringUtils.getNonEmptyOrNull(countryCode),
                    StringUtils.getNonEmptyOrNull(emailAddress),
                    shouldSave
            );
        }

        @Nonnull
        public Builder setAddressLine1(@Nullable final String addressLine1) {
            this.addressLine1 = addressLine1;
            return this;
        }

        /**
         * The parameter is annotated non-null, yet the field stays nullable and build() still
         * routes the value through getNonEmptyOrNull; setCardholderName, setFullPAN, setPostalCode
         * and setSecurityCode behave the same way.
         */
        @Nonnull
        public Builder setCardExpiryDate(@Nonnull final String cardExpiryDate) {
            this.cardExpiryDate = cardExpiryDate;
            return this;
        }

        @Nonnull
        public Builder setCardholderName(@Nonnull final String cardholderName) {
            this.cardholderName = cardholderName;
            return this;
        }

        @Nonnull
        public Builder setCity(@Nullable final String city) {
            this.city = city;
            return this;
        }

        @Nonnull
        public Builder setCountryCode(@Nullable final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @Nonnull
        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        @Nonnull
        public Builder setFirstName(@Nullable final String firstName) {
            this.firstName = firstName;
            return this;
        }

        /**
         * Keeps the full card number exactly as given until build() processes it.
         */
        @Nonnull
        public Builder setFullPAN(@Nonnull final String fullPAN) {
            this.fullPAN = fullPAN;
            return this;
        }

        @Nonnull
        public Builder setLastName(@Nullable final String lastName) {
            this.lastName = lastName;
            return this;
        }

        @Nonnull
        public Builder setPostalCode(@Nonnull final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        @Nonnull
        public Builder setSecurityCode(@Nonnull final String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        /**
         * The only way to make shouldSave true; without this call build() passes false.
         */
        @Nonnull
        public Builder setShouldSave(final boolean shouldSave) {
            this.shouldSave = shouldSave;
            return this;
        }

        @Nonnull
        public Builder setState(@Nullable final String state) {
            this.state = state;
            return this;
        }
    }
}
