package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Payment with a saved card whose security code the secure field put in encrypted memory.
 */
public class SecureSavedCardPaymentData implements PaymentData {

    @Nonnull private final String savedToken;
    @Nullable private final String emailAddress;

    public SecureSavedCardPaymentData(@Nonnull final String savedToken, @Nullable final String emailAddress) {
        this.savedToken = savedToken;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getSavedToken() {
        return savedToken;
    }

    @Override
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }
}
