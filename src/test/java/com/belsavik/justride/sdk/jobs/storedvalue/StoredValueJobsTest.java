/*
 * Runs each stored-value use case of a started SDK fixture against the fixture's server. It checks
 * the results, the server-side balance read straight from fixture.server, and the caches and files
 * the jobs leave behind. The static helpers are shared with StoredValueRulesTest. topUpInfo
 * fetches fresh top-up info, and its request id is then passed to the top-up, barcode and
 * completion use cases, so most tests fetch it once per top-up. Ada starts with a balance of 1500
 * and each successful top-up adds its amount, which is how the expected balances below are worked
 * out.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belsavik.justride.sdk.SdkFixture;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.error.storedvalue.StoredValueError;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.ThreeDSBrowserChallenge;
import com.belsavik.justride.sdk.models.storedvalue.Autoload;
import com.belsavik.justride.sdk.models.storedvalue.AutoloadStatus;
import com.belsavik.justride.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.justride.sdk.models.storedvalue.TopUp3DSResponse;
import com.belsavik.justride.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.justride.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.justride.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.justride.sdk.state.PendingAutoloadCache;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Each stored-value job through the SDK's start, against the server replacement. */
class StoredValueJobsTest {

    /**
     * Ada's saved VISA card, given by token only, with the other two fields left null.
     */
    static final SavedCardPaymentData VISA = new SavedCardPaymentData("tok-ada-visa", null, null);

    /**
     * Fails the test with the failure's text if the job failed, and otherwise unwraps its value;
     * the message supplier is lazy, so the failure is only turned into a string when the assertion
     * fails.
     */
    static <T> T success(final JobResult<T> result) {
        assertFalse(result.hasFailed(), () -> String.valueOf(result.getFailure()));
        return result.getSuccess();
    }

    /**
     * Joins domain and code into one string so that a mismatch shows both parts side by side.
     * getFailure is only reached after assertTrue has passed, so the message argument is never
     * built for a successful result.
     */
    static void assertFailure(final String domain, final int code, final JobResult<?> result) {
        assertTrue(result.hasFailed());
        assertEquals(domain + " " + code, result.getFailure().getDomain() + " " + result.getFailure().getCode(),
                result.getFailure().toString());
    }

    /**
     * Each call gets new info with a new request id, as the assertNotEquals below shows, so a
     * caller takes the id from the info it means to use.
     */
    static TopUpInfoInternal topUpInfo(final SdkFixture fixture) {
        return success(fixture.locator.get(GetTopUpInfoInternalJob.class).getTopUpInfoInternal());
    }

    /**
     * A complete new card with name, PAN, expiry, security code and postcode; only the PAN varies
     * between calls.
     */
    static NewCardPaymentData card(final String pan) {
        return new NewCardPaymentData.Builder().setCardholderName("Ada Lovelace").setFullPAN(pan)
                .setCardExpiryDate("12/30").setSecurityCode("123").setPostalCode("AB1 2CD").build();
    }

    /**
     * A non-null threshold asks the top-up to create an autoload, a non-null id names an autoload
     * to update, and 3DS version 2.1.0 is offered as supported.
     */
    static TopUpOptions options(final Long threshold, final String autoloadIdToUpdate) {
        final TopUpOptions options = new TopUpOptions();
        options.setSupported3DSVersions(List.of("2.1.0"));
        options.setAutoloadThreshold(threshold);
        options.setAutoloadIdToUpdate(autoloadIdToUpdate);
        return options;
    }

    /**
     * Reads the balance from the server's account record rather than from the SDK, so it checks
     * what was actually credited.
     */
    static long balance(final SdkFixture fixture, final String accountId) {
        return fixture.server.accounts().get(accountId).getLong("balance");
    }

    @Test
    void getsTheSignedInAccountsTopUpInfoAndCachesIt() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            // These values come from the fixture's server for Ada: balance 1500, top-up limits of
            // 500 to 10000 in GBP, an autoload maximum of 5000 and two saved cards.
            final TopUpInfoInternal info = topUpInfo(fixture);
            assertEquals(1500, info.getCurrentBalance().getAmount());
            assertEquals("GBP", info.getMaximumTopUp().getCurrencyCode());
            assertEquals(500, info.getMinimumTopUp().getAmount());
            assertEquals(10000, info.getMaximumTopUp().getAmount());
            assertEquals("7", info.getLedgerPosition());
            assertEquals("HEALTHY", info.getHealthStatus());
            assertEquals(5000, info.getPrimaryAutoloadConfig().getLimits().getMaxAmount());
            assertEquals(2, info.getPaymentOptionsInternal().getSavedCards().size());
            // The cash payment URL is built on the fixture server's host, not on a fixed address.
            assertTrue(info.getPaymentOptionsInternal().getCashPaymentOptions().get(0).getUrl()
                    .startsWith("https://" + fixture.server.host()));
            // The info is cached under its own request id as the same instance, which is how later
            // use cases find it from the id alone.
            assertSame(info, fixture.locator.get(TopUpInfoCache.class).getTopUpInfoInternal(info.getTopUpRequestId()));
            // A second fetch issues a new request id instead of reusing the cached one.
            assertNotEquals(info.getTopUpRequestId(), topUpInfo(fixture).getTopUpRequestId());

            // After sign-out, the job fails in the purchase domain with code 102.
            fixture.signIn.signOut();
            assertFailure("purchase", 102, fixture.locator.get(GetTopUpInfoInternalJob.class).getTopUpInfoInternal());
        }
        // A fixture with no purchase modes fails the same job with code 144, and one with no API
        // entitlements fails it with code 156; each uses its own fixture, so only one setting
        // differs from the default.
        try (SdkFixture fixture = SdkFixture.start(builder -> builder.setPurchaseModes(List.of()))) {
            assertFailure("purchase", 144, fixture.locator.get(GetTopUpInfoInternalJob.class).getTopUpInfoInternal());
        }
        try (SdkFixture fixture = SdkFixture.start(builder -> builder.setApiEntitlements(List.of()))) {
            assertFailure("purchase", 156, fixture.locator.get(GetTopUpInfoInternalJob.class).getTopUpInfoInternal());
        }
    }

    @Test
    void convertsTopUpInfoToItsPublicForm() throws Exception {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final TopUpInfoInternal internal = topUpInfo(fixture);
            // The public form keeps the request id of the internal info, so a caller can pass it
            // back to the top-up use cases; it adds cash types, saved-card tokens, the Google Pay
            // flag and the autoload limits, a minimum amount of 1000 and a maximum threshold of
            // 2000.
            final TopUpInfo info = fixture.locator.get(TopUpInfoFactory.class).convert(internal);
            assertEquals(internal.getTopUpRequestId(), info.getTopUpRequestId());
            assertEquals(1500, info.getCurrentBalance().getAmount());
            assertEquals(List.of("INCOMM"), info.getPaymentOptions().getCashTypes());
            assertEquals("tok-ada-visa", info.getPaymentOptions().getSavedCards().get(0).getSavedToken());
            assertTrue(info.getPaymentOptions().isGooglePayAccepted());
            assertEquals(1000, info.getAutoloadOptions().getMinimumAmount());
            assertEquals(2000, info.getAutoloadOptions().getMaximumThreshold());
        }
    }

    @Test
    void topsUpByCardGooglePayAndSecureCardAndKeepsTheNewBarcodeToken() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final CompleteTopUpUseCase useCase = fixture.locator.get(CompleteTopUpUseCase.class);
            // This overload takes the payment data first and then a PurchaseOptions; 1500 + 1000
            // gives the balance of 2500 in the response.
            final TopUpResponse response = success(
                    useCase.completeTopUp(VISA, 1000, topUpInfo(fixture).getTopUpRequestId(), new PurchaseOptions()));
            assertEquals("SUCCESS", response.getOutcome());
            assertTrue(response.getPurchaseId().startsWith("TU-"));
            // The merchant reference is the purchase id with "MR-" in front of it.
            assertEquals("MR-" + response.getPurchaseId(), response.getMerchantReference());
            assertEquals(2500, response.getBalance().getAmount());

            // The other overload takes the request id first and then a TopUpOptions; Google Pay
            // adds 500, bringing the balance to 3000.
            success(useCase.completeTopUp(topUpInfo(fixture).getTopUpRequestId(),
                    new GooglePayPaymentData("Ada", "ada@example.com", "gpay-token-ok", "AB1 2CD"), 500, new TopUpOptions()));
            // The secure card carries no number, so slot 1 of secure storage must hold it before
            // paying; 3000 + 1000 gives the 4000 below.
            fixture.secureStorage.setCard1("4111111111111111", "123");
            final SecureNewCardPaymentData secureCard = new SecureNewCardPaymentData("Ada Lovelace", null, null,
                    "12/30", null, null, null, "AB1 2CD", null, null, false);
            assertEquals(4000, success(useCase.completeTopUp(topUpInfo(fixture).getTopUpRequestId(),
                    secureCard, 1000, new TopUpOptions())).getBalance().getAmount());
            // A successful secure-card top-up clears the stored number, and the server balance
            // agrees with the response.
            assertNull(fixture.secureStorage.getPaymentCardNumberForCard1());
            assertEquals(4000, balance(fixture, "acc-ada"));

            // The barcode token file is written by background work after the top-up, so the test
            // waits for the executor to go idle before reading it.
            fixture.executor.awaitIdle();
            assertEquals("abt-metro-acc-ada-10", fixture.files.read("abt", "barcode_token").getSuccess());
        }
    }

    @Test
    void aTopUpFailsForAnUnknownRequestAndCreatesAnAutoloadWithAThreshold() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final CompleteTopUpUseCase useCase = fixture.locator.get(CompleteTopUpUseCase.class);
            // The id is fetched before the failing call, which names an id for which no info was
            // issued.
            final String id = topUpInfo(fixture).getTopUpRequestId();
            assertFailure("purchase", PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND,
                    useCase.completeTopUp(VISA, 1000, "no-such-request", new PurchaseOptions()));

            // A threshold with no autoload id creates an active autoload alongside the 2000
            // top-up, with threshold 500 and amount 2000.
            success(useCase.completeTopUp(id, VISA, 2000, options(500L, null)));
            final Autoload autoload = success(fixture.locator.get(GetAutoloadUseCase.class).getAutoload());
            assertEquals(500, autoload.getThreshold().getAmount());
            assertEquals(2000, autoload.getAmount().getAmount());
            assertEquals(AutoloadStatus.ACTIVE, autoload.getStatus());
        }
    }

    @Test
    void a3DSTopUpSucceedsOrIsCreditedOnceItsChallengeIsPassedAndCompletesWithItsPendingAutoload() throws Exception {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final Complete3DSTopUpUseCase useCase = fixture.locator.get(Complete3DSTopUpUseCase.class);
            final PurchaseOptions purchaseOptions = new PurchaseOptions();
            purchaseOptions.setSupported3DSVersions(List.of("2.1.0"));
            // A card with no challenge completes at once: outcome SUCCESS, no browser challenge,
            // and a balance of 1500 + 1000 = 2500.
            final TopUp3DSResponse plain = success(useCase.completeTopUp(
                    card("4111111111111111"), 1000, topUpInfo(fixture).getTopUpRequestId(), purchaseOptions));
            assertEquals("SUCCESS", plain.getOutcome());
            assertNull(plain.getThreeDSBrowserChallenge());
            assertEquals(2500, balance(fixture, "acc-ada"));

            final String id = topUpInfo(fixture).getTopUpRequestId();
            // This card returns a browser challenge instead, so nothing is credited yet and the
            // autoload request is parked in PendingAutoloadCache under the request id.
            final TopUp3DSResponse challenged = success(
                    useCase.completeTopUp(id, card("4000000000003220"), 2000, options(500L, null)));
            assertEquals("ACTION_REQUIRED", challenged.getOutcome());
            final ThreeDSBrowserChallenge challenge = challenged.getThreeDSBrowserChallenge();
            assertEquals(2500, balance(fixture, "acc-ada"));
            assertNotNull(fixture.locator.get(PendingAutoloadCache.class).getPendingAutoload(id));

            // The fixture sends creq to the ACS URL and expects HTTP 200. Only after that does
            // marking the top-up as completed credit 2000 (2500 + 2000 = 4500), create the
            // autoload from the parked request and clear the cache entry.
            assertEquals(200, SdkFixture.passChallenge(challenge.getAcsUrl(), "creq", challenge.getCreq()));
            success(fixture.locator.get(MarkTopUpAsCompletedUseCase.class).markTopUpAsCompleted(id));
            assertEquals(4500, balance(fixture, "acc-ada"));
            assertNull(fixture.locator.get(PendingAutoloadCache.class).getPendingAutoload(id));
            assertEquals(2000, success(fixture.locator.get(GetAutoloadUseCase.class).getAutoload())
                    .getAmount().getAmount());
        }
    }

    @Test
    void a3DSTopUpUpdatesTheAmountOfTheAutoloadItNamesButCantAlsoCreateOne() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            // Creates the autoload that is updated below; the balance becomes 1500 + 2000 = 3500.
            success(fixture.locator.get(CompleteTopUpUseCase.class)
                    .completeTopUp(topUpInfo(fixture).getTopUpRequestId(), VISA, 2000, options(500L, null)));
            final String autoloadId = success(fixture.locator.get(GetAutoloadUseCase.class).getAutoload()).getId();
            final Complete3DSTopUpUseCase useCase = fixture.locator.get(Complete3DSTopUpUseCase.class);

            // A threshold together with an autoload id asks to create and update at the same time,
            // and this is refused.
            assertFailure("purchase", PurchaseError.CODE_TRYING_TO_CREATE_AND_UPDATE_AUTOLOAD_SIMULTANEOUSLY,
                    useCase.completeTopUp(topUpInfo(fixture).getTopUpRequestId(), VISA, 3000, options(500L, autoloadId)));
            // With the threshold null, only the update happens: the amount becomes 3000 and the
            // balance 3500 + 3000 = 6500, which also shows that the refused call charged nothing.
            assertEquals("SUCCESS", success(useCase.completeTopUp(
                    topUpInfo(fixture).getTopUpRequestId(), VISA, 3000, options(null, autoloadId))).getOutcome());
            assertEquals(3000, success(fixture.locator.get(GetAutoloadUseCase.class).getAutoload())
                    .getAmount().getAmount());
            assertEquals(6500, balance(fixture, "acc-ada"));
        }
    }

    @Test
    void anAutoloadEnrolledWithANewCardSavesTheCardAndIsCreated() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            // Removes Ada's saved VISA first; the options set a threshold but no 3DS versions and
            // no autoload id.
            success(fixture.locator.get(RemoveSavedCardUseCase.class).removeSavedCard("tok-ada-visa"));
            final TopUpOptions options = new TopUpOptions();
            options.setAutoloadThreshold(700L);
            assertEquals("SUCCESS", success(fixture.locator.get(Complete3DSTopUpUseCase.class).completeTopUp(
                    topUpInfo(fixture).getTopUpRequestId(), card("5555555555554444"), 1500, options)).getOutcome());

            final Autoload autoload = success(fixture.locator.get(GetAutoloadUseCase.class).getAutoload());
            assertEquals(700, autoload.getThreshold().getAmount());
            assertEquals(1500, autoload.getAmount().getAmount());
            // One of Ada's two starting cards remains, so the card saved by this top-up is
            // expected second in the list, ending in 4444 and enabled for merchant-initiated
            // payments.
            final Card saved = topUpInfo(fixture).getPaymentOptionsInternal().getSavedCards().get(1);
            assertEquals("4444", saved.getLastFour());
            assertTrue(saved.isMitEnabled());
        }
    }

    @Test
    void getsAnInCommBarcodeUnlessTheBrandHasNoInCommOrTheMaximumTopUpIsZero() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final GetInCommBarcodePayloadUseCase useCase = fixture.locator.get(GetInCommBarcodePayloadUseCase.class);
            final InCommBarcode barcode = success(useCase.getInCommBarcodePayload(topUpInfo(fixture).getTopUpRequestId()));
            // The barcode must start with the test's fixed prefix and expire more than six days
            // from now.
            assertTrue(barcode.getBarcode().startsWith("799366289994"));
            assertTrue(barcode.getExpirationDate().getTime() > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(6));

            // After switching to acc-cy, fresh info is fetched for that account, and the barcode
            // request then fails with CODE_MAX_TOP_UP_VALUE_IS_TOO_LOW.
            fixture.signIn.signIn("acc-cy", "cy@example.com", "aeg-token-cy");
            assertFailure("stored_value", StoredValueError.CODE_MAX_TOP_UP_VALUE_IS_TOO_LOW,
                    useCase.getInCommBarcodePayload(topUpInfo(fixture).getTopUpRequestId()));
        }
        // The tram brand offers no InComm cash type, so the barcode request fails even for Ada.
        try (SdkFixture fixture = SdkFixture.start(builder -> builder.setBrand("tram", "Tram"))) {
            fixture.signInAda();
            assertFailure("stored_value", StoredValueError.CODE_INCOMM_TYPE_DOES_NOT_EXIST,
                    fixture.locator.get(GetInCommBarcodePayloadUseCase.class)
                            .getInCommBarcodePayload(topUpInfo(fixture).getTopUpRequestId()));
        }
    }

    @Test
    void getsUpdatesAndDeletesAutoloadsOnTheServer() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signIn.signIn("acc-ben", "ben@example.com", "aeg-token-ben");
            final GetAutoloadUseCase getAutoload = fixture.locator.get(GetAutoloadUseCase.class);
            // Of Ben's autoloads, the use case picks al-ben-1.
            assertEquals("al-ben-1", success(getAutoload.getAutoload()).getId());

            // The arguments are the autoload id, a threshold of 600, an amount of 2500 and no
            // status.
            final Autoload updated = success(fixture.locator.get(UpdateAutoloadUseCase.class)
                    .updateAutoload("al-ben-1", 600L, 2500L, null));
            assertEquals(600, updated.getThreshold().getAmount());
            assertEquals(2500, success(getAutoload.getAutoload()).getAmount().getAmount());

            // Once al-ben-1 is deleted, the use case picks al-ben-2 instead.
            success(fixture.locator.get(DeleteAutoloadUseCase.class).deleteAutoload("al-ben-1"));
            assertEquals("al-ben-2", success(getAutoload.getAutoload()).getId());
        }
    }
}
