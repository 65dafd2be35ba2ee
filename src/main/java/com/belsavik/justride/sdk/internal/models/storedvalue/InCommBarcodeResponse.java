package com.belsavik.justride.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;

/**
 * An InComm barcode; the expiration date is in milliseconds since the epoch.
 */
public class InCommBarcodeResponse {

    @Nonnull
    private String barcode;
    private long expirationDate;

    @Nonnull
    public String getBarcode() {
        return barcode;
    }

    public long getExpirationDate() {
        return expirationDate;
    }
}
