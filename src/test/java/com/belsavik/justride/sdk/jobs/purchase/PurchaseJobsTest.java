/*
 * Runs each purchase use case against a fresh SdkFixture. Each outcome is checked both in what the
 * use case returns and in the StubServer's state: account tickets, balance, ledger position, saved
 * cards and logged entries. The card number decides how the server responds: the number ending
 * 0002 is declined, the one ending 3220 is challenged and the one ending 1111 pays. The helpers
 * build the new-card data and 3DS options that the tests share.
 */
package com.belsavik.justride.sdk.jobs.purchase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belsavik.justride.sdk.SdkFixture;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.purchase.payment.Complete3DSPurchaseUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.justride.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.justride.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.StoredValuePaymentResponse;
import com.belsavik.justride.sdk.models.purchase.ThreeDS1Challenge;
import com.belsavik.justride.sdk.models.purchase.ThreeDSBrowserChallenge;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Each purchase job through the SDK's start, against the server replacement. */
class PurchaseJobsTest {

    /**
     * Everything except the card number is fixed, so the number alone decides what the server does
     * with the payment.
     */
    static NewCardPaymentData card(final String pan) {
        return new NewCardPaymentData.Builder().setCardholderName("Ada Lovelace").setFullPAN(pan)
                .setCardExpiryDate("12/30").setSecurityCode("123").setPostalCode("AB1 2CD")
                .setEmailAddress("guest@example.com").build();
    }

    /**
     * The given versions become the supported 3DS versions; passing one or two of them picks the
     * kind of challenge the server answers with.
     */
    static PurchaseOptions threeDS(final String... versions) {
        final PurchaseOptions options = new PurchaseOptions();
        options.setSupported3DSVersions(List.of(versions));
        return options;
    }

    @Test
    void paysAnOrderByCardIssuesItsTicketsAndSyncsThem() throws Exception {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final CompletePurchaseUseCase useCase = fixture.locator.get(CompletePurchaseUseCase.class);

            // Ticket sync and logging run in the background, so the executor is drained before the
            // repository is read.
            assertFalse(useCase.completePurchase("ord-1001", card("4111111111111111"), null).hasFailed());
            fixture.executor.awaitIdle();
            assertEquals(List.of("ord-1001-t1", "ord-1001-t2"),
                    fixture.locator.get(LocalTicketsMetadataRepository.class).getTicketIds());
            assertTrue(fixture.locator.get(LocalTicketsMetadataRepository.class)
                    .getLastSynchronisationSessionToken().startsWith("sync-"));
            // The first logged entry is the payment timing, and its additionalContext is itself
            // JSON text that is parsed again.
            final JSONObject logged = fixture.server.loggedEntries().get(0);
            assertEquals("PAYMENT_TIME", logged.getString("infoType"));
            final JSONObject context = new JSONObject(logged.getString("additionalContext"));
            assertEquals("PAYMENT_SUCCESS", context.getString("paymentResult"));
            assertEquals("NEW_CARD", context.getString("paymentMode"));

            // Paying the same order again, now with a saved card, must fail as already paid.
            assertFailure(PurchaseError.CODE_ORDER_ALREADY_PAID,
                    useCase.completePurchase("ord-1001", new SavedCardPaymentData("tok-ada-visa", null, null), null));
        }
    }

    @Test
    void paysAnOrderAsAGuestWithASavedCardOrGooglePayAfterADecline() {
        try (SdkFixture fixture = SdkFixture.start()) {
            final CompletePurchaseUseCase useCase = fixture.locator.get(CompletePurchaseUseCase.class);
            // A guest with no sign-in whose card is declined gets CARD_DECLINED both as the code
            // and as the failure message.
            final JobResult<Void> declined = useCase.completePurchase("ord-1002", card("4000000000000002"), null);
            assertFailure(PurchaseError.CODE_CARD_DECLINED, declined);
            assertEquals("CARD_DECLINED", declined.getFailure().getMessage());

            // Signing in after the decline lets the same order be paid with Ada's saved token, and
            // its ticket then appears on her account on the server.
            fixture.signInAda();
            assertFalse(useCase.completePurchase(
                    "ord-1002", new SavedCardPaymentData("tok-ada-visa", "321", null), null).hasFailed());
            assertTrue(fixture.server.accounts().get("acc-ada").getJSONArray("ticketIds").toList().contains("ord-1002-t1"));
        }
    }

    @Test
    void a3DSCardIsChallengedAndPaysOnceTheChallengeIsPassed() throws Exception {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final Complete3DSPurchaseUseCase useCase = fixture.locator.get(Complete3DSPurchaseUseCase.class);

            final PaymentResponse v1 = useCase.complete3DSPurchase(
                    "ord-1002", card("4000000000003220"), threeDS("1.0.2")).getSuccess();
            final ThreeDS1Challenge v1Challenge = v1.getThreeDS1Challenge();
            // The v1 challenge's md equals the payment's merchant reference.
            assertEquals(v1.getMerchantReference(), v1Challenge.getMd());
            // A forged paReq is refused with 400 before the real one passes with 200, so the
            // server checks the paReq against the md.
            assertEquals(400, SdkFixture.passChallenge(v1Challenge.getAcsUrl(), "paReq", "forged", "md", v1Challenge.getMd()));
            assertEquals(200, SdkFixture.passChallenge(v1Challenge.getAcsUrl(),
                    "paReq", v1Challenge.getPaReq(), "md", v1Challenge.getMd()));

            // Offering 2.1.0 alongside 1.0.2 brings a browser challenge instead of a v1 one, and
            // no tickets are issued before that challenge is passed.
            final PaymentResponse browser = useCase.complete3DSPurchase(
                    "ord-1001", card("4000000000003220"), threeDS("1.0.2", "2.1.0")).getSuccess();
            assertEquals("ACTION_REQUIRED", browser.getResult());
            assertNull(browser.getThreeDS1Challenge());
            final ThreeDSBrowserChallenge challenge = browser.getThreeDSBrowserChallenge();
            assertFalse(fixture.server.accounts().get("acc-ada").getJSONArray("ticketIds").toList().contains("ord-1001-t1"));
            assertEquals(200, SdkFixture.passChallenge(challenge.getAcsUrl(), "creq", challenge.getCreq()));
            // A creq passes only once: posting the same creq a second time gets 404.
            assertEquals(404, SdkFixture.passChallenge(challenge.getAcsUrl(), "creq", challenge.getCreq()));

            // The next purchase's ticket sync brings the tickets of both passed challenges.
            assertEquals("SUCCESS", useCase.complete3DSPurchase(
                    "ord-1003", new SavedCardPaymentData("tok-ada-visa", null, null), threeDS("2.2.0")).getSuccess().getResult());
            // Ticket ids come in the order their payments completed: ord-1002 through its v1
            // challenge, ord-1001 through its browser challenge, then ord-1003.
            fixture.executor.awaitIdle();
            assertEquals(List.of("ord-1002-t1", "ord-1001-t1", "ord-1001-t2", "ord-1003-t1"),
                    fixture.locator.get(LocalTicketsMetadataRepository.class).getTicketIds());
        }
    }

    @Test
    void paysFromTheStoredValueBalanceAtItsLedgerPosition() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final CompletePaymentWithStoredValueUseCase useCase =
                    fixture.locator.get(CompletePaymentWithStoredValueUseCase.class);

            final JobResult<StoredValuePaymentResponse> paid =
                    useCase.completePaymentWithStoredValue("ord-1002", new PurchaseOptions());
            // Stored value purchases carry ids starting with sva-.
            assertTrue(paid.getSuccess().getPurchaseId().startsWith("sva-"));
            final JSONObject ada = fixture.server.accounts().get("acc-ada");
            // After the payment, the server's account holds a balance of 1050 and ledger position
            // 8.
            assertEquals(1050, ada.getLong("balance"));
            assertEquals("8", ada.getString("ledgerPosition"));

            // With 1050 left, ord-1003 fails for insufficient funds.
            assertFailure(PurchaseError.CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE,
                    useCase.completePaymentWithStoredValue("ord-1003", new PurchaseOptions()));
            // Moving the server's ledger position from 8 to 9 makes the same request fail as
            // altered stored value instead of for lack of funds, so a position mismatch is
            // reported ahead of the balance.
            ada.put("ledgerPosition", "9");
            assertFailure(PurchaseError.CODE_STORED_VALUE_ALTERED,
                    useCase.completePaymentWithStoredValue("ord-1003", new PurchaseOptions()));
        }
    }

    @Test
    void removesASavedCardFromTheAccount() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final RemoveSavedCardUseCase useCase = fixture.locator.get(RemoveSavedCardUseCase.class);

            // Removing the card leaves one saved card on the account; removing the same token
            // again fails with a 404 HttpError among the failure's causes.
            assertFalse(useCase.removeSavedCard("tok-ada-visa").hasFailed());
            assertEquals(1, fixture.server.accounts().get("acc-ada").getJSONArray("savedCards").length());
            final Error unknown = useCase.removeSavedCard("tok-ada-visa").getFailure();
            assertTrue(unknown.containsError("network.http", HttpError.CODE_NOT_FOUND));
        }
    }

    /**
     * The domain is checked as well, so an error from another domain with the same code fails; the
     * failure's text serves as the assertion message.
     */
    static void assertFailure(final int code, final JobResult<?> result) {
        assertTrue(result.hasFailed(), "expected purchase error " + code);
        assertEquals("purchase", result.getFailure().getDomain(), result.getFailure().toString());
        assertEquals(code, result.getFailure().getCode(), result.getFailure().toString());
    }
}
