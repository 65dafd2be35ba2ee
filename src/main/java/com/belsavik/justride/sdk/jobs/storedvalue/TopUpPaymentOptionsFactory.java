/*
 * Turns internal payment options into the public TopUpPaymentOptions. The new-card option and the
 * Google Pay flag pass through unchanged. Saved cards are copied through ImmutableLists.copyOf.
 * Each cash option is reduced to its type string. The currency code is added as given.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.justride.sdk.models.storedvalue.TopUpPaymentOptions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The public payment options of a top-up.
 */
public class TopUpPaymentOptionsFactory {

    @Nonnull
    public TopUpPaymentOptions createTopUpPaymentOptions(
            @Nonnull final PaymentOptionsInternal paymentOptionsInternal,
            @Nonnull final String currencyCode) {
        // The order of the cash options is kept. For example, options of types "A" and "B" give
        // ["A", "B"], and no cash options give an empty list.
        final List<String> cashTypes = new ArrayList<>();
        for (final CashPaymentOptionInternal cashPaymentOption : paymentOptionsInternal.getCashPaymentOptions()) {
            cashTypes.add(cashPaymentOption.getType());
        }
        return new TopUpPaymentOptions(
                paymentOptionsInternal.getNewCardPaymentOption(),
                ImmutableLists.copyOf(paymentOptionsInternal.getSavedCards()),
                paymentOptionsInternal.isGooglePayAccepted(),
                cashTypes,
                currencyCode);
    }
}
