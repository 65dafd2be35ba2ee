package com.belsavik.justride.sdk.jobs.purchase;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;

import javax.annotation.Nonnull;

/**
 * Turns the error string of a payment the server refused into a purchase error.
 */
public class PurchaseErrorUtils {

    private PurchaseErrorUtils() {
    }

    /**
     * "CARD_DECLINED" and "ORDER_ALREADY_PAID" get their own codes; any other string gives
     * {@link PurchaseError#CODE_PAYMENT_FAILED}. The message is the server's string.
     */
    @Nonnull
    public static PurchaseError createPurchaseError(@Nonnull final String error) {
        switch (error) {
            case "CARD_DECLINED":
                return new PurchaseError(PurchaseError.CODE_CARD_DECLINED, error);
            case "ORDER_ALREADY_PAID":
                return new PurchaseError(PurchaseError.CODE_ORDER_ALREADY_PAID, error);
            default:
                return new PurchaseError(PurchaseError.CODE_PAYMENT_FAILED, error);
        }
    }
}
