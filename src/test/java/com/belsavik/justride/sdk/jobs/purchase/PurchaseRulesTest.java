/*
 * Drives the purchase use cases of a started SDK fixture with orders and cards that the fixture's
 * server knows, and checks that each refused case ends in the expected PurchaseError code through
 * the shared assertFailure helper. Each test opens its own fixture in try-with-resources, so
 * sign-in and secure-storage changes made in one test belong to that test's fixture alone. The
 * merchant-initiated payment rule is checked directly on VerifyPaymentDataJob, using payment
 * options that PaymentOptionsInternalFactory builds from two hand-made saved cards.
 */
package com.belsavik.justride.sdk.jobs.purchase;

import static com.belsavik.justride.sdk.jobs.purchase.PurchaseJobsTest.assertFailure;
import static com.belsavik.justride.sdk.jobs.purchase.PurchaseJobsTest.card;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belsavik.justride.sdk.SdkFixture;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.VerifyPaymentDataJob;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The purchase rules: split amounts, secure data, payment data verification and error mapping. */
class PurchaseRulesTest {

    /**
     * Carries no card number or security code, so the use case has to read them from the fixture's
     * secure storage; that is why the test below first leaves slot 1 empty and then fills it
     * before paying with this card.
     */
    private static final SecureNewCardPaymentData SECURE_CARD = new SecureNewCardPaymentData(
            "Ada Lovelace", null, null, "12/30", null, null, null, "AB1 2CD", null, "ada@example.com", false);

    @Test
    void refusesSplitAmountsBelowTheMinimumOrNotAddingUpAndOrdersWithoutSplitOptions() {
        try (SdkFixture fixture = SdkFixture.start()) {
            final CompletePurchaseUseCase useCase = fixture.locator.get(CompletePurchaseUseCase.class);
            final NewCardPaymentData card = card("4111111111111111");
            // Both splits are for ord-1001: 950 + 50 adds up to 1000, yet 50 is refused as below
            // the minimum split amount; 600 + 300 = 900 passes the minimum but is expected not to
            // match the payment due.
            assertFailure(PurchaseError.CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT,
                    useCase.completePurchase("ord-1001", card, 950, card, 50, null));
            assertFailure(PurchaseError.CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE,
                    useCase.completePurchase("ord-1001", card, 600, card, 300, null));
            // ord-1002 is expected to refuse a split outright, whatever the two amounts are.
            assertFailure(PurchaseError.CODE_SPLIT_PAYMENT_NOT_SUPPORTED,
                    useCase.completePurchase("ord-1002", card, 200, card, 250, null));
        }
    }

    @Test
    void clearsSecureCardDataOnlyAfterASuccessfulPayment() {
        try (SdkFixture fixture = SdkFixture.start()) {
            final CompletePurchaseUseCase useCase = fixture.locator.get(CompletePurchaseUseCase.class);
            // Secure storage is still empty here, so the secure card has no number to pay with.
            assertFailure(PurchaseError.CODE_SECURE_CARD_DATA_MISSING,
                    useCase.completePurchase("ord-1002", SECURE_CARD, null));

            fixture.secureStorage.setCard1("4000000000000002", "123");
            // The assertion after this call shows that a declined payment leaves the number in
            // slot 1 rather than clearing it.
            assertFailure(PurchaseError.CODE_CARD_DECLINED, useCase.completePurchase("ord-1002", SECURE_CARD, null));
            assertEquals("4000000000000002", fixture.secureStorage.getPaymentCardNumberForCard1());

            fixture.signInAda();
            // The split pays 500 from the secure new card in slot 1 and 500 from Ada's saved card;
            // slot 2 is given only a security code, for the saved card.
            fixture.secureStorage.setCard1("4111111111111111", "123");
            fixture.secureStorage.setCard2(null, "321");
            assertFalse(useCase.completePurchase("ord-1001", SECURE_CARD, 500,
                    new SecureSavedCardPaymentData("tok-ada-visa", null), 500, null).hasFailed());
            // Only after the successful split are both slots used by the payment cleared: the
            // number in slot 1 and the code in slot 2.
            assertNull(fixture.secureStorage.getPaymentCardNumberForCard1());
            assertNull(fixture.secureStorage.getSecurityCodeForCard2());
        }
    }

    @Test
    void verifiesPaymentDataAgainstTheOrdersPaymentOptions() {
        try (SdkFixture fixture = SdkFixture.start()) {
            final CompletePurchaseUseCase useCase = fixture.locator.get(CompletePurchaseUseCase.class);
            // The card carries only a PAN and an email address, and the test expects verification
            // to report a missing required field.
            assertFailure(PurchaseError.CODE_MISSING_REQUIRED_FIELD, useCase.completePurchase("ord-1001",
                    new NewCardPaymentData.Builder().setFullPAN("4111111111111111").setEmailAddress("a@b.c").build(), null));
            // Nobody is signed in yet and the saved card supplies no email address, so no address
            // is available from either source.
            assertFailure(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED, useCase.completePurchase("ord-1001",
                    new SavedCardPaymentData("tok-ada-visa", null, null), null));

            fixture.signInAda();
            // ord-1003 accepts no new cards, even once a user is signed in.
            assertFailure(PurchaseError.CODE_NEW_CARD_NOT_ACCEPTED,
                    useCase.completePurchase("ord-1003", card("4111111111111111"), null));
            // tok-ben is not among Ada's saved cards, so the token cannot be resolved.
            assertFailure(PurchaseError.CODE_SAVED_CARD_NOT_FOUND,
                    useCase.completePurchase("ord-1001", new SavedCardPaymentData("tok-ben", null, null), null));

            // An autoload needs a card that allows merchant-initiated payments.
            final PaymentOptionsInternal options = fixture.locator.get(PaymentOptionsInternalFactory.class).create(
                    List.of(savedCard("tok-mit", true), savedCard("tok-no-mit", false)), false, "GBP");
            final VerifyPaymentDataJob verify = fixture.locator.get(VerifyPaymentDataJob.class);
            // With the last argument true, only the card built with mitEnabled set to true passes
            // verification.
            assertFalse(verify.verifyPaymentData(new SavedCardPaymentData("tok-mit", null, null), options, true).hasFailed());
            assertFailure(PurchaseError.CODE_CARD_NOT_MIT_ENABLED,
                    verify.verifyPaymentData(new SavedCardPaymentData("tok-no-mit", null, null), options, true));
        }
    }

    @Test
    void mapsRefusalsToPurchaseErrors() {
        // A second fixture with an empty purchase-mode list runs alongside the default one;
        // try-with-resources closes both, the second one first.
        try (SdkFixture fixture = SdkFixture.start();
             SdkFixture noSdkMode = SdkFixture.start(builder -> builder.setPurchaseModes(List.of()))) {
            final CompletePurchaseUseCase useCase = fixture.locator.get(CompletePurchaseUseCase.class);
            // ord-9 is unknown to the server and ord-1004 is expected to be expired; the
            // four-digit PAN is never the reported error, so the order lookup comes before any
            // check that would refuse it.
            assertFailure(PurchaseError.CODE_ORDER_NOT_FOUND, useCase.completePurchase("ord-9", card("4111"), null));
            assertFailure(PurchaseError.CODE_ORDER_EXPIRED, useCase.completePurchase("ord-1004", card("4111"), null));
            // The purchase path reports this card's 3DS demand as a generic payment failure, and
            // the server's reason travels in the failure message.
            final JobResult<Void> threeDS = useCase.completePurchase("ord-1002", card("4000000000003220"), null);
            assertFailure(PurchaseError.CODE_PAYMENT_FAILED, threeDS);
            assertEquals("THREE_DS_REQUIRED", threeDS.getFailure().getMessage());
            // Paying from stored value needs a signed-in user, and this fixture has no one signed
            // in.
            assertFailure(PurchaseError.CODE_USER_NOT_LOGGED_IN, fixture.locator
                    .get(CompletePaymentWithStoredValueUseCase.class).completePaymentWithStoredValue("ord-1002", new PurchaseOptions()));
            // With no purchase modes configured, the use case refuses even an order that the
            // default fixture accepts.
            assertFailure(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND, noSdkMode.locator
                    .get(CompletePurchaseUseCase.class).completePurchase("ord-1002", card("4111"), null));
        }
    }

    /**
     * Builds a saved-card payment option around a VISA card in which only the token and the MIT
     * flag vary; every other field is left null, zero or empty.
     */
    private static PaymentOption savedCard(final String token, final boolean mitEnabled) {
        return new PaymentOption(PaymentOption.TYPE_SAVED_CARD, null, null, new Card("VISA", "12/30", null, "1111",
                token, List.of(), List.of(), List.of(), Map.of(), mitEnabled), null, null, null, 0, 0, null, 0);
    }
}
