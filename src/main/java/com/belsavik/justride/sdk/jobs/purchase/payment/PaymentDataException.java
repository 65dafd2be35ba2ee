package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;

import javax.annotation.Nonnull;

/**
 * Payment data that can't be turned into what is sent; carries the purchase error to report.
 */
public class PaymentDataException extends ConvertedErrorException {

    public PaymentDataException(@Nonnull final PurchaseError error) {
        super(error);
    }
}
