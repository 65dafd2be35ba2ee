/*
 * Walks the server's payment option list once, in order, and sorts each entry into a slot of
 * PaymentOptionsInternal by its type. The result holds at most one new-card option and at most one
 * split-payment option, a list of saved cards, a list of cash options, and a Google Pay flag. Only
 * the fields each type needs are read from an entry.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentOption;
import com.belsavik.justride.sdk.models.purchase.SplitPaymentOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Sorts the payment options the server lists by kind. Unknown types are left out.
 */
public class PaymentOptionsInternalFactory {

    /**
     * @param splitPaymentAllowed whether a split payment option is kept (orders; never top-ups)
     * @param currencyCode        the currency of the cash options' limits
     */
    @Nonnull
    public PaymentOptionsInternal create(
            @Nonnull final List<PaymentOption> paymentOptions,
            final boolean splitPaymentAllowed,
            @Nonnull final String currencyCode) {
        // Each slot stays null, empty or false when the list has no option of its kind; an empty
        // list gives all of them.
        NewCardPaymentOption newCardPaymentOption = null;
        final List<Card> savedCards = new ArrayList<>();
        boolean googlePayAccepted = false;
        final List<CashPaymentOptionInternal> cashPaymentOptions = new ArrayList<>();
        SplitPaymentOptions splitPaymentOptions = null;
        // When a single-valued type repeats, the last entry wins; e.g. two TYPE_NEW_CARD entries
        // leave only the second one's fields.
        for (final PaymentOption option : paymentOptions) {
            switch (option.getType()) {
                case PaymentOption.TYPE_NEW_CARD:
                    // Null country or field lists from the server become empty ones, so the
                    // resulting NewCardPaymentOption holds no nulls for them.
                    newCardPaymentOption = new NewCardPaymentOption(
                            option.getCountriesRequiringState() == null
                                    ? Collections.emptyMap() : option.getCountriesRequiringState(),
                            option.getRequiredFields() == null
                                    ? Collections.emptyList() : option.getRequiredFields());
                    break;
                case PaymentOption.TYPE_SAVED_CARD:
                    savedCards.add(option.getCard());
                    break;
                case PaymentOption.TYPE_GOOGLE_PAY:
                    // Google Pay is kept only as a flag; none of that entry's other fields is
                    // read.
                    googlePayAccepted = true;
                    break;
                case PaymentOption.TYPE_CASH:
                    // Both limits are wrapped in Money with the single currency code passed in;
                    // e.g. limits L and U with code C give Money(L, C) and Money(U, C).
                    cashPaymentOptions.add(new CashPaymentOptionInternal(
                            option.getCashType(),
                            option.getUpc(),
                            option.getBillerId(),
                            new Money(option.getLowerLimit(), currencyCode),
                            new Money(option.getUpperLimit(), currencyCode),
                            option.getUrl()));
                    break;
                case PaymentOption.TYPE_SPLIT_PAYMENT:
                    // With splitPaymentAllowed false the entry is read but dropped, so
                    // splitPaymentOptions stays null. PrepareForPaymentJob passes true.
                    if (splitPaymentAllowed) {
                        splitPaymentOptions = new SplitPaymentOptions(option.getMinimumSplitPaymentAmount());
                    }
                    break;
                default:
                    break;
            }
        }
        return new PaymentOptionsInternal(
                newCardPaymentOption, savedCards, googlePayAccepted, cashPaymentOptions, splitPaymentOptions);
    }
}
