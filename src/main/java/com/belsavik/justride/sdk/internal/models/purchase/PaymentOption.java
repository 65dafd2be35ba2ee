/*
 * Holds one payment option as the server lists it: a type string, the fields that type uses, and a
 * getter for each. Fields that belong to other types are null, or 0 for the long ones. The five
 * constants let callers compare getType() against a fixed set, but the class itself never checks
 * that the set fields fit the type.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.purchase.Card;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One way to pay, as the server lists it. The type says which fields are set: "NEW_CARD"
 * (requiredFields, countriesRequiringState), "SAVED_CARD" (card), "GOOGLE_PAY", "CASH" (cashType,
 * upc, billerId, lowerLimit, upperLimit, url) or "SPLIT_PAYMENT" (minimumSplitPaymentAmount).
 */
public class PaymentOption {

    /**
     * Compare type with equals, not ==, because type may be built from parsed text rather than
     * from these constants.
     */
    public static final String TYPE_NEW_CARD = "NEW_CARD";
    public static final String TYPE_SAVED_CARD = "SAVED_CARD";
    public static final String TYPE_GOOGLE_PAY = "GOOGLE_PAY";
    public static final String TYPE_CASH = "CASH";
    public static final String TYPE_SPLIT_PAYMENT = "SPLIT_PAYMENT";

    @Nonnull private final String type;
    /**
     * For NEW_CARD, the names of the card fields the payer must supply. Null for other types.
     */
    @Nullable private final List<String> requiredFields;
    /**
     * For NEW_CARD, a map from country to a list of strings for the countries that require a
     * state. Null for other types.
     */
    @Nullable private final Map<String, List<String>> countriesRequiringState;
    @Nullable private final Card card;
    @Nullable private final String cashType;
    @Nullable private final String upc;
    @Nullable private final String billerId;
    /**
     * The limits are primitive, so an unset limit can only be 0 here, which cannot be told apart
     * from a real zero limit.
     */
    private final long lowerLimit;
    private final long upperLimit;
    @Nullable private final String url;
    /**
     * Also primitive, so it is 0 for every type other than SPLIT_PAYMENT.
     */
    private final long minimumSplitPaymentAmount;

    public PaymentOption(
            @Nonnull final String type,
            @Nullable final List<String> requiredFields,
            @Nullable final Map<String, List<String>> countriesRequiringState,
            @Nullable final Card card,
            @Nullable final String cashType,
            @Nullable final String upc,
            @Nullable final String billerId,
            final long lowerLimit,
            final long upperLimit,
            @Nullable final String url,
            final long minimumSplitPaymentAmount) {
        this.type = type;
        this.requiredFields = requiredFields;
        this.countriesRequiringState = countriesRequiringState;
        this.card = card;
        this.cashType = cashType;
        this.upc = upc;
        this.billerId = billerId;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.url = url;
        this.minimumSplitPaymentAmount = minimumSplitPaymentAmount;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nullable
    public List<String> getRequiredFields() {
        return requiredFields;
    }

    @Nullable
    public Map<String, List<String>> getCountriesRequiringState() {
        return countriesRequiringState;
    }

    @Nullable
    public Card getCard() {
        return card;
    }

    @Nullable
    public String getCashType() {
        return cashType;
    }

    @Nullable
    public String getUpc() {
        return upc;
    }

    @Nullable
    public String getBillerId() {
        return billerId;
    }

    public long getLowerLimit() {
        return lowerLimit;
    }

    public long getUpperLimit() {
        return upperLimit;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public long getMinimumSplitPaymentAmount() {
        return minimumSplitPaymentAmount;
    }
}
