/*
 * Immutable request body with no getters, so its fields are read only when it is serialised for
 * the post. Every field is non-null. upc and billerId share names with nullable fields of
 * CashPaymentOptionInternal, so those must be checked before this body is built.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.models.purchase.UserIdentity;

import javax.annotation.Nonnull;

/**
 * The body posted to the InComm option's URL for a cash top-up barcode.
 */
public class InCommBarcodeRequest {

    @Nonnull
    private final String brandId;
    @Nonnull
    private final String requestId;
    @Nonnull
    private final UserIdentity userIdentity;
    @Nonnull
    private final String upc;
    @Nonnull
    private final String billerId;
    /**
     * Carries the currency and the allowed amount range as plain longs in minor units, not as
     * Money.
     */
    @Nonnull
    private final Restrictions restrictions;
    /**
     * The email address sent with the barcode request. It is non-null, so the caller must have one
     * ready before building the body.
     */
    @Nonnull
    private final String emailAddress;

    public InCommBarcodeRequest(
            @Nonnull final String brandId,
            @Nonnull final String requestId,
            @Nonnull final UserIdentity userIdentity,
            @Nonnull final String upc,
            @Nonnull final String billerId,
            @Nonnull final Restrictions restrictions,
            @Nonnull final String emailAddress) {
        this.brandId = brandId;
        this.requestId = requestId;
        this.userIdentity = userIdentity;
        this.upc = upc;
        this.billerId = billerId;
        this.restrictions = restrictions;
        this.emailAddress = emailAddress;
    }
}
