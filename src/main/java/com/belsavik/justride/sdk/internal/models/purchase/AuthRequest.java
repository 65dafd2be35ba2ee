/*
 * Bundles the amount, its payments, a request reference and the payer's identity into a final
 * value with no getters. PurchaseRequestV2 nests it next to the products.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The card authorisation part of a V2 (3DS) request: the amount, its payments and who pays.
 */
public class AuthRequest {

    @Nonnull private final Price amount;
    /**
     * Each Payment has its own amount in minor units. The constructor stores this list without
     * comparing those amounts to amount.
     */
    @Nonnull private final List<Payment> payments;
    @Nonnull private final String requestReference;
    @Nonnull private final UserIdentity userIdentity;

    public AuthRequest(
            @Nonnull final Price amount,
            @Nonnull final List<Payment> payments,
            @Nonnull final String requestReference,
            @Nonnull final UserIdentity userIdentity) {
        this.amount = amount;
        this.payments = payments;
        this.requestReference = requestReference;
        this.userIdentity = userIdentity;
    }
}
