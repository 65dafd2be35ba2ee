package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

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
    @Nonnull private final Money lowerLimit;
    @Nonnull private final Money upperLimit;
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
}
