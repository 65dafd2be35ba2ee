/*
 * Describes a purchase paid from a stored-value account: the ledger position, price, products, a
 * reason, the account id and the user's identity. All six fields are annotated non-null, and
 * equality and hashing cover every one of them.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.purchase.PaymentProducts;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

public class StoredValuePurchaseRequest {

    @Nonnull
    private final String ledgerPosition;
    @Nonnull
    private final Price price;
    @Nonnull
    private final PaymentProducts paymentProducts;
    @Nonnull
    private final String reason;
    @Nonnull
    private final String svaId;
    @Nonnull
    private final UserIdentity userIdentity;

    public StoredValuePurchaseRequest(@Nonnull final String ledgerPosition,
                                      @Nonnull final Price price,
                                      @Nonnull final PaymentProducts paymentProducts,
                                      @Nonnull final String reason,
                                      @Nonnull final String svaId,
                                      @Nonnull final UserIdentity userIdentity) {
        this.ledgerPosition = ledgerPosition;
        this.price = price;
        this.paymentProducts = paymentProducts;
        this.reason = reason;
        this.svaId = svaId;
        this.userIdentity = userIdentity;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValuePurchaseRequest that = (StoredValuePurchaseRequest) o;
        // Every field is compared through Objects.equals, so equals does not throw even if a field
        // was set to null; a null field matches only another null.
        if (!Objects.equals(ledgerPosition, that.ledgerPosition)) {
            return false;
        }
        if (!Objects.equals(price, that.price)) {
            return false;
        }
        if (!Objects.equals(paymentProducts, that.paymentProducts)) {
            return false;
        }
        if (!Objects.equals(reason, that.reason)) {
            return false;
        }
        if (!Objects.equals(svaId, that.svaId)) {
            return false;
        }
        return Objects.equals(userIdentity, that.userIdentity);
    }

    @Override
    public int hashCode() {
        // Hashes the fields in the same order equals compares them; Objects.hash returns
        // Arrays.hashCode of the six values, so equal requests always hash alike.
        return Objects.hash(ledgerPosition, price, paymentProducts, reason, svaId, userIdentity);
    }

    @Nonnull
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nonnull
    public PaymentProducts getPaymentProducts() {
        return paymentProducts;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nonnull
    public String getReason() {
        return reason;
    }

    @Nonnull
    public String getSvaId() {
        return svaId;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
