/*
 * Represents one charge as a value: an amount, the means of payment and optional 3DS options. It
 * is compared and hashed by all three, and a list of these sits in AuthRequest.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One charge of a purchase or top-up: an amount in minor units, the means of payment and, for 3DS
 * requests, the 3DS options.
 */
public class Payment {

    /**
     * An int in minor units: 1250 is 12.50 in a two-decimal currency. Amounts above
     * Integer.MAX_VALUE cannot be held.
     */
    private final int amount;
    @Nonnull private final PaymentModel paymentModel;
    /**
     * Null for requests without 3DS. A payment with options is not equal to the same payment
     * without them.
     */
    @Nullable private final Auth3DSOptions auth3DSOptions;

    public Payment(
            final int amount,
            @Nonnull final PaymentModel paymentModel,
            @Nullable final Auth3DSOptions auth3DSOptions) {
        this.amount = amount;
        this.paymentModel = paymentModel;
        this.auth3DSOptions = auth3DSOptions;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Payment that = (Payment) o;
        return amount == that.amount && Objects.equals(paymentModel, that.paymentModel)
                && Objects.equals(auth3DSOptions, that.auth3DSOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, paymentModel, auth3DSOptions);
    }
}
