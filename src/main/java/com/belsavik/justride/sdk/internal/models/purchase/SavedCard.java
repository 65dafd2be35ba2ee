/*
 * Represents a stored card used as a PaymentModel, identified by a required token and an optional
 * security code; two cards are equal only when both values match.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SavedCard implements PaymentModel {

    @Nullable
    private final String securityCode;
    @Nonnull
    private final String token;

    /**
     * The token comes first, the reverse of the field declaration order, and neither value is
     * null-checked.
     */
    public SavedCard(@Nonnull final String token, @Nullable final String securityCode) {
        this.token = token;
        this.securityCode = securityCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SavedCard savedCard = (SavedCard) o;
        if (!token.equals(savedCard.token)) {
            return false;
        }
        // A card with no security code equals only another card that also has none.
        return Objects.equals(securityCode, savedCard.securityCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, securityCode);
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    @Nonnull
    public String getToken() {
        return token;
    }
}
