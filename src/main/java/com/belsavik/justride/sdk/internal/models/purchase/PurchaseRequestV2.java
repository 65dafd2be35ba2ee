package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.purchase.PaymentProducts;

import javax.annotation.Nonnull;

/**
 * A 3DS card purchase request: the products and the card authorisation.
 */
public class PurchaseRequestV2 {

    @Nonnull private final PaymentProducts products;
    @Nonnull private final AuthRequest authRequest;

    public PurchaseRequestV2(@Nonnull final PaymentProducts products, @Nonnull final AuthRequest authRequest) {
        this.products = products;
        this.authRequest = authRequest;
    }
}
