package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * The details of a payment the app hands in: a new card, a saved card, Google Pay data or secure
 * card data whose number and security code are in encrypted memory.
 */
public interface PaymentData {

    @Nullable
    String getEmailAddress();
}
