/*
 * Immutable description of one cash top-up option, with value equality over all six fields. The
 * two Money limits are non-null. upc, billerId and url are nullable. InCommBarcodeRequest takes
 * upc and billerId as non-null, so code that builds a barcode request from this option must check
 * them first.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A way to top up with cash at a store, such as "INCOMM": the barcode service at url issues a
 * barcode for an amount between the limits.
 */
public class CashPaymentOptionInternal {

    @Nonnull private final String type;
    @Nullable private final String upc;
    @Nullable private final String billerId;
    /**
     * Lower and upper bounds on the amount a barcode can be issued for. Both are carried as Money,
     * so each keeps its own currency.
     */
    @Nonnull private final Money lowerLimit;
    @Nonnull private final Money upperLimit;
    /**
     * The address the InCommBarcodeRequest body is posted to. When it is null, this option gives
     * nowhere to post one.
     */
    @Nullable private final String url;

    public CashPaymentOptionInternal(
            @Nonnull final String type,
            @Nullable final String upc,
            @Nullable final String billerId,
            @Nonnull final Money lowerLimit,
            @Nonnull final Money upperLimit,
            @Nullable final String url) {
        this.type = type;
        this.upc = upc;
        this.billerId = billerId;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.url = url;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nullable
    public String getUpc() {
        return upc;
    }

    @Nullable
    public String getBillerId() {
        return billerId;
    }

    @Nonnull
    public Money getLowerLimit() {
        return lowerLimit;
    }

    @Nonnull
    public Money getUpperLimit() {
        return upperLimit;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CashPaymentOptionInternal that = (CashPaymentOptionInternal) o;
        // Objects.equals makes two options that both have a null upc, billerId or url equal on
        // that field. Money's own equality decides the two limits.
        return Objects.equals(type, that.type) && Objects.equals(upc, that.upc)
                && Objects.equals(billerId, that.billerId) && Objects.equals(lowerLimit, that.lowerLimit)
                && Objects.equals(upperLimit, that.upperLimit) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, keeping the two consistent.
        return Objects.hash(type, upc, billerId, lowerLimit, upperLimit, url);
    }
}
