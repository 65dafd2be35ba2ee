package com.belsavik.justride.sdk.models.purchase;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Optional settings of a purchase: the 3DS versions the app can handle and the date the purchase
 * counts as made on (now when unset).
 */
public class PurchaseOptions {

    @Nonnull private List<String> supported3DSVersions = Collections.emptyList();
    @Nullable private Date purchaseDate;

    @Nonnull
    public List<String> getSupported3DSVersions() {
        return supported3DSVersions;
    }

    public void setSupported3DSVersions(@Nonnull final List<String> supported3DSVersions) {
        this.supported3DSVersions = supported3DSVersions;
    }

    @Nullable
    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(@Nullable final Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
