/*
 * Carries payment details taken from a Google Pay result: cardholder name, billing address parts,
 * email and the payment token. fromPaymentData builds one by parsing the payment data JSON string.
 * The token and email are required values, while the billing address fields are optional and
 * become empty strings when absent. The deprecated public constructor supplies empty strings for
 * the address parts it lacks, and the full constructor is package-private. equals relies on every
 * field being a non-null string.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayPaymentData implements PaymentData {

    @Nonnull private final String cardholderName;
    @Nonnull private final String addressLine1;
    @Nonnull private final String city;
    @Nonnull private final String state;
    @Nonnull private final String postCode;
    @Nonnull private final String countryCode;
    @Nonnull private final String emailAddress;
    @Nonnull private final String googlePayToken;

    /**
     * The argument order here (name, email, token, postCode) differs from the full constructor's.
     * addressLine1, city, state and countryCode are set to empty strings. For example, ("A", "e",
     * "t", "P") yields city "" and postCode "P".
     */
    @Deprecated
    public GooglePayPaymentData(
            @Nonnull final String cardholderName,
            @Nonnull final String emailAddress,
            @Nonnull final String googlePayToken,
            @Nonnull final String postCode) {
        this(cardholderName, "", "", "", postCode, "", emailAddress, googlePayToken);
    }

    GooglePayPaymentData(
            @Nonnull final String cardholderName,
            @Nonnull final String addressLine1,
            @Nonnull final String city,
            @Nonnull final String state,
            @Nonnull final String postCode,
            @Nonnull final String countryCode,
            @Nonnull final String emailAddress,
            @Nonnull final String googlePayToken) {
        this.cardholderName = cardholderName;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postCode = postCode;
        this.countryCode = countryCode;
        this.emailAddress = emailAddress;
        this.googlePayToken = googlePayToken;
    }

    /**
     * Expects a JSON object shaped as {email, paymentMethodData: {tokenizationData: {token}, info:
     * {billingAddress: {...}}}}. getJSONObject and getString throw JSONException when email,
     * paymentMethodData, tokenizationData, token, info or billingAddress is missing. The
     * JSONObject constructor throws it for text that is not a JSON object. Address members use
     * optString, so a missing postalCode or locality becomes "" instead of failing.
     */
    @Nonnull
    public static GooglePayPaymentData fromPaymentData(@Nonnull String paymentData) throws JSONException {

        final JSONObject paymentDataJson = new JSONObject(paymentData);

        // Read once and reused for both the token lookup and the billing address lookup.
        final JSONObject paymentMethodData = paymentDataJson.getJSONObject(Key.PAYMENT_METHOD_DATA);
        final String token = paymentMethodData.getJSONObject(Key.TOKENIZATION_DATA).getString(Key.TOKEN);

        final String email = paymentDataJson.getString(Key.EMAIL);

        // billingAddress sits under info, one level below paymentMethodData rather than directly
        // inside it.
        final JSONObject billingAddress = paymentMethodData.getJSONObject(Key.INFO).getJSONObject(Key.BILLING_ADDRESS);
        final String postCode = billingAddress.optString(Key.POSTAL_CODE);
        final String name = billingAddress.optString(Key.NAME);
        final String addressLine1 = billingAddress.optString(Key.ADDRESS_1);
        final String city = billingAddress.optString(Key.LOCALITY);
        final String state = billingAddress.optString(Key.ADMINISTRATIVE_AREA);
        final String countryCode = billingAddress.optString(Key.COUNTRY_CODE);

        return new GooglePayPaymentData(name, addressLine1, city, state, postCode, countryCode, email, token);
    }

    /**
     * All eight fields are compared with String.equals directly, which requires each of them to be
     * non-null, as their annotations state.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        final GooglePayPaymentData that = (GooglePayPaymentData) o;

        return cardholderName.equals(that.cardholderName) &&
                addressLine1.equals(that.addressLine1) &&
                city.equals(that.city) &&
                state.equals(that.state) &&
                postCode.equals(that.postCode) &&
                countryCode.equals(that.countryCode) &&
                emailAddress.equals(that.emailAddress) &&
                googlePayToken.equals(that.googlePayToken);
    }

    /**
     * Covers the same eight fields as equals, so equal payment data always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                cardholderName,
                addressLine1,
                city,
                state,
                postCode,
                countryCode,
                emailAddress,
                googlePayToken);
    }

    @Nonnull
    public String getAddressLine1() {
        return addressLine1;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nonnull
    public String getCity() {
        return city;
    }

    @Nonnull
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    @Nonnull
    public String getEmailAddress() {

        return emailAddress;
    }

    @Nonnull
    public String getGooglePayToken() {
        return googlePayToken;
    }

    @Nonnull
    public String getPostCode() {
        return postCode;
    }

    /**
     * @deprecated use {@link #getPostCode()}
     */
    @Deprecated
    @Nonnull
    public String getPostcode() {
        return postCode;
    }

    @Nonnull
    public String getState() {
        return state;
    }

    /**
     * JSON member names read by fromPaymentData; changing one changes which member the parser
     * looks up.
     */
    private static class Key {
        private static final String PAYMENT_METHOD_DATA = "paymentMethodData";
        private static final String TOKENIZATION_DATA = "tokenizationData";
        private static final String TOKEN = "token";

        private static final String BILLING_ADDRESS = "billingAddress";
        private static final String NAME = "name";
        private static final String ADDRESS_1 = "address1";
        private static final String LOCALITY = "locality";
        private static final String ADMINISTRATIVE_AREA = "administrativeArea";
        private static final String POSTAL_CODE = "postalCode";
        private static final String COUNTRY_CODE = "countryCode";

        private static final String EMAIL = "email";

        private static final String INFO = "info";
    }
}
