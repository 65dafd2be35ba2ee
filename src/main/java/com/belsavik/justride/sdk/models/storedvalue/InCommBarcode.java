package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * A barcode the rider shows at a store to top up with cash, valid until its expiration date.
 */
public class InCommBarcode {

    @Nonnull
    private final String barcode;
    @Nonnull
    private final Date expirationDate;

    public InCommBarcode(@Nonnull final String barcode, @Nonnull final Date expirationDate) {
        this.barcode = barcode;
        this.expirationDate = expirationDate;
    }

    @Nonnull
    public String getBarcode() {
        return barcode;
    }

    @Nonnull
    public Date getExpirationDate() {
        return CopyUtils.nullableCopyOf(expirationDate);
    }
}
