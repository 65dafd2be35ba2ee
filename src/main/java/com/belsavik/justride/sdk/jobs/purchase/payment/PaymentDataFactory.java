/*
 * Works in two steps. Secure payment data gets its card number and security code from encrypted
 * memory rather than from the object; one of the two card-slot methods turns it into ordinary card
 * data. convertCardPaymentDataToPaymentModel then turns card data into the request model. The two
 * slots let one payment use two cards, each read from its own stored fields. Every step throws
 * PaymentDataException with CODE_UNSUPPORTED_PAYMENT_DATA for a type it does not handle, and the
 * slot step throws CODE_SECURE_CARD_DATA_MISSING when a needed stored value is absent.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.GooglePay;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCard;
import com.belsavik.justride.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Turns secure payment data into card data, reading the card number and security code of card 1
 * or card 2 from encrypted memory, and card data into the payment model sent to the server.
 */
public class PaymentDataFactory {

    @Nonnull private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    public PaymentDataFactory(@Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage) {
        this.encryptedMemoryStorage = encryptedMemoryStorage;
    }

    /**
     * @param id the order or top-up request id, named in the error
     */
    @Nonnull
    public PaymentData convertSecurePaymentDataToPaymentDataForCard1(
            @Nonnull final PaymentData paymentData, @Nonnull final String id) throws PaymentDataException {
        // Both stored values are read when this method is called, so they must already be held for
        // card 1. The label "card 1 of" plus the id only goes into a missing-data message.
        return convertSecurePaymentData(paymentData,
                encryptedMemoryStorage.getPaymentCardNumberForCard1(),
                encryptedMemoryStorage.getSecurityCodeForCard1(),
                "card 1 of " + id);
    }

    @Nonnull
    public PaymentData convertSecurePaymentDataToPaymentDataForCard2(
            @Nonnull final PaymentData paymentData, @Nonnull final String id) throws PaymentDataException {
        // Same as card 1, but it reads the card-2 fields, so the two cards of one payment never
        // read each other's values.
        return convertSecurePaymentData(paymentData,
                encryptedMemoryStorage.getPaymentCardNumberForCard2(),
                encryptedMemoryStorage.getSecurityCodeForCard2(),
                "card 2 of " + id);
    }

    @Nonnull
    public PaymentModel convertCardPaymentDataToPaymentModel(@Nonnull final PaymentData paymentData)
            throws PaymentDataException {
        // Not an autoload, so a new card is saved only if its own shouldSave flag is set.
        return convertCardPaymentDataToPaymentModel(paymentData, false);
    }

    /**
     * @param isAutoload true when the card pays an autoload: a new card is then saved for
     *                   merchant-initiated payments
     */
    @Nonnull
    public PaymentModel convertCardPaymentDataToPaymentModel(
            @Nonnull final PaymentData paymentData, final boolean isAutoload) throws PaymentDataException {
        if (paymentData instanceof NewCardPaymentData) {
            final NewCardPaymentData card = (NewCardPaymentData) paymentData;
            // An autoload forces saving: e.g. getShouldSave() false with isAutoload true still
            // gives save = true. isAutoload is also passed as the final argument.
            return new NewCard(card.getCardholderName(), card.getFirstName(), card.getLastName(),
                    card.getFullPAN(), card.getCardExpiryDate(), card.getSecurityCode(),
                    card.getAddressLine1(), card.getCity(), card.getState(), card.getPostalCode(),
                    card.getCountryCode(), card.getShouldSave() || isAutoload, isAutoload);
        }
        if (paymentData instanceof SavedCardPaymentData) {
            final SavedCardPaymentData card = (SavedCardPaymentData) paymentData;
            // Only the token and security code go into the model; the email address on
            // SavedCardPaymentData is not sent.
            return new SavedCard(card.getSavedToken(), card.getSecurityCode());
        }
        if (paymentData instanceof GooglePayPaymentData) {
            final GooglePayPaymentData googlePay = (GooglePayPaymentData) paymentData;
            return new GooglePay(googlePay.getGooglePayToken(), googlePay.getCardholderName(),
                    googlePay.getAddressLine1(), googlePay.getCity(), googlePay.getState(),
                    googlePay.getPostCode(), googlePay.getCountryCode());
        }
        // Secure data must have been converted first.
        throw new PaymentDataException(new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_DATA,
                "Payment data of type " + paymentData.getClass().getSimpleName() + " can't be sent."));
    }

    @Nonnull
    private PaymentData convertSecurePaymentData(
            @Nonnull final PaymentData paymentData,
            @Nullable final String cardNumber,
            @Nullable final String securityCode,
            @Nonnull final String card) throws PaymentDataException {
        // A new card needs both stored values. A saved card needs only the security code, because
        // its token already comes from the object.
        if (paymentData instanceof SecureNewCardPaymentData) {
            if (cardNumber == null || securityCode == null) {
                throw missing(card);
            }
            return ((SecureNewCardPaymentData) paymentData).toNewCardPaymentData(cardNumber, securityCode);
        }
        if (paymentData instanceof SecureSavedCardPaymentData) {
            if (securityCode == null) {
                throw missing(card);
            }
            final SecureSavedCardPaymentData savedCard = (SecureSavedCardPaymentData) paymentData;
            // The token and email address are carried over from the secure object; the security
            // code comes from storage.
            return new SavedCardPaymentData(savedCard.getSavedToken(), securityCode, savedCard.getEmailAddress());
        }
        // Plain card data and Google Pay data are rejected here rather than passed through
        // unchanged.
        throw new PaymentDataException(new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_DATA,
                "Payment data of type " + paymentData.getClass().getSimpleName() + " is not secure data."));
    }

    @Nonnull
    private static PaymentDataException missing(@Nonnull final String card) {
        return new PaymentDataException(new PurchaseError(PurchaseError.CODE_SECURE_CARD_DATA_MISSING,
                "The secure card fields hold no card details for " + card + "."));
    }
}
