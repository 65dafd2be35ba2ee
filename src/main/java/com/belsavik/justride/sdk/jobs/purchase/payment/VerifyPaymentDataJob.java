/*
 * Validates payment data before a purchase and reports the first problem as a PurchaseError inside
 * a JobResult whose success value is always null. verifyPaymentData dispatches on the data's type:
 * new card data goes to verifyNewCard, saved card data goes to verifySavedCard, and any other type
 * passes unless the payment activates or updates an autoload. The helpers return null for valid
 * input, so a null error in the result means the data was accepted. Checks stop at the first
 * failure, so only one error is reported even when several things are wrong.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentOption;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.SavedCardPaymentData;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks payment data against the payment options it pays under: a new card needs the new card
 * option and its required fields, a saved card must be one of the account's cards, and an
 * autoload needs a card that allows merchant-initiated payments.
 */
public class VerifyPaymentDataJob {

    @Nonnull
    public JobResult<Void> verifyPaymentData(
            @Nonnull final PaymentData paymentData,
            @Nonnull final PaymentOptionsInternal paymentOptions,
            final boolean isAutoloadActivationOrUpdate) {
        // Declared final and assigned exactly once in every branch, so the compiler forces each
        // path to choose an error or null.
        final PurchaseError error;
        if (paymentData instanceof NewCardPaymentData) {
            // A new card is saved for merchant-initiated payments when it pays an autoload.
            error = verifyNewCard((NewCardPaymentData) paymentData, paymentOptions.getNewCardPaymentOption());
        } else if (paymentData instanceof SavedCardPaymentData) {
            // Only the data's saved token is compared against the cards listed in the payment
            // options. The autoload flag is forwarded because a saved card's merchant-initiated
            // support can be checked.
            error = verifySavedCard(
                    ((SavedCardPaymentData) paymentData).getSavedToken(),
                    paymentOptions.getSavedCards(),
                    isAutoloadActivationOrUpdate);
        } else if (isAutoloadActivationOrUpdate) {
            // Any payment type other than a new or saved card is rejected for an autoload, using
            // the same code as a saved card that lacks merchant-initiated support.
            error = new PurchaseError(PurchaseError.CODE_CARD_NOT_MIT_ENABLED,
                    "An autoload must be paid with a card.");
        } else {
            // Outside autoloads, types other than the two card kinds pass with no check here.
            error = null;
        }
        return new JobResult<>(null, error);
    }

    @Nullable
    private PurchaseError verifyNewCard(
            @Nonnull final NewCardPaymentData card, @Nullable final NewCardPaymentOption option) {
        // A null new card option means the options offer no new card payment, so no field is
        // checked.
        if (option == null) {
            return new PurchaseError(PurchaseError.CODE_NEW_CARD_NOT_ACCEPTED, "New cards are not accepted.");
        }
        // Fields are checked in the option's order and the first one StringUtils.isEmpty flags is
        // reported. For example, required fields [fullPAN, securityCode] with both blank report
        // only fullPAN.
        for (final String field : option.getRequiredFields()) {
            if (StringUtils.isEmpty(fieldValue(card, field))) {
                return missingField(field);
            }
        }
        // The map is keyed by country code. A country absent from it gives null and skips this
        // check. For a listed country, the card's state must be one of the listed values, so a
        // list [A, B] with state C fails as a missing state.
        final List<String> states = option.getCountriesRequiringState().get(card.getCountryCode());
        if (states != null && !states.contains(card.getState())) {
            return missingField("state");
        }
        return null;
    }

    @Nullable
    private PurchaseError verifySavedCard(
            @Nonnull final String savedToken, @Nonnull final List<Card> savedCards, final boolean isAutoload) {
        // A linear scan by token equality; an empty list goes straight to the not-found error.
        for (final Card card : savedCards) {
            if (card.getSavedToken().equals(savedToken)) {
                // The first card with a matching token decides the result. Outside an autoload it
                // passes; within one it passes only if the card allows merchant-initiated
                // payments.
                return isAutoload && !card.isMitEnabled()
                        ? new PurchaseError(PurchaseError.CODE_CARD_NOT_MIT_ENABLED,
                                "The card does not allow merchant-initiated payments.")
                        : null;
            }
        }
        return new PurchaseError(PurchaseError.CODE_SAVED_CARD_NOT_FOUND, "The card is not one of the account's cards.");
    }

    @Nonnull
    private static PurchaseError missingField(@Nonnull final String field) {
        // The field name is appended as given, so the message shows the option's field key, or
        // "state" for the state check.
        return new PurchaseError(PurchaseError.CODE_MISSING_REQUIRED_FIELD, "Missing or invalid field: " + field);
    }

    /** The value of a required field, named as NewCardPaymentData's getters are. */
    @Nullable
    private static String fieldValue(@Nonnull final NewCardPaymentData card, @Nonnull final String field) {
        // Names not in this switch map to an empty string, which counts as missing, so a required
        // field unknown here always fails verification.
        switch (field) {
            case "cardholderName": return card.getCardholderName();
            case "firstName": return card.getFirstName();
            case "lastName": return card.getLastName();
            case "fullPAN": return card.getFullPAN();
            case "cardExpiryDate": return card.getCardExpiryDate();
            case "securityCode": return card.getSecurityCode();
            case "addressLine1": return card.getAddressLine1();
            case "city": return card.getCity();
            case "state": return card.getState();
            case "postalCode": return card.getPostalCode();
            case "countryCode": return card.getCountryCode();
            case "emailAddress": return card.getEmailAddress();
            default: return "";
        }
    }
}
