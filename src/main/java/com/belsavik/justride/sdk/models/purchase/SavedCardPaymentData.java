/*
 * A PaymentData that names a saved card by its token, with an optional security code and email.
 * All three fields are final and set only in the constructor.
 */
package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Payment with one of the account's saved cards, identified by its saved token.
 */
public class SavedCardPaymentData implements PaymentData {

    @Nonnull private final String savedToken;
    /**
     * Nullable, so a payment with this data may carry only the token and no code.
     */
    @Nullable private final String securityCode;
    @Nullable private final String emailAddress;

    public SavedCardPaymentData(
            @Nonnull final String savedToken,
            @Nullable final String securityCode,
            @Nullable final String emailAddress) {
        this.savedToken = savedToken;
        this.securityCode = securityCode;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getSavedToken() {
        return savedToken;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * Returns the email given at construction, which may be null, as the nullable PaymentData
     * contract allows.
     */
    @Override
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }
}
