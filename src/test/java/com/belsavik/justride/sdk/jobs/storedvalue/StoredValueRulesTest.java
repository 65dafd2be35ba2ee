/*
 * Checks the rules around stored-value top-ups and autoloads: amount limits, one autoload per
 * account, which autoload is chosen, how long a stored autoload config is used, how server error
 * codes map to SDK errors, and when a pending 3DS autoload survives a failed completion. It reuses
 * the helpers of StoredValueJobsTest. Ada is an account that starts with no autoload, and Ben
 * already has al-ben-0, al-ben-1 and al-ben-2. Most checks compare a domain and a numeric code,
 * and Ada's server balance shows which refused calls charged nothing.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import static com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsTest.VISA;
import static com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsTest.assertFailure;
import static com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsTest.balance;
import static com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsTest.card;
import static com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsTest.options;
import static com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsTest.success;
import static com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsTest.topUpInfo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belsavik.justride.sdk.SdkFixture;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.error.storedvalue.StoredValueError;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadUpdateRequestBody;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.storedvalue.AutoloadStatus;
import com.belsavik.justride.sdk.state.PendingAutoloadCache;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The stored-value rules: validation, autoload choice, config expiry, error mapping, pending autoloads. */
class StoredValueRulesTest {

    /**
     * Signs in as Ben, whose account already holds several autoloads.
     */
    static void signInBen(final SdkFixture fixture) {
        fixture.signIn.signIn("acc-ben", "ben@example.com", "aeg-token-ben");
    }

    @Test
    void topUpAmountsAndAutoloadsAreValidatedAgainstTheirLimits() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final CompleteTopUpUseCase topUp = fixture.locator.get(CompleteTopUpUseCase.class);
            final String id = topUpInfo(fixture).getTopUpRequestId();
            // Top-up limits are 500 to 10000, so 499 and 10001 fall just outside them. For
            // autoloads, an amount of 6000 is above the 5000 maximum, and a threshold of 100 is
            // refused alongside an amount of 2000 that is itself allowed.
            final int outside = StoredValueError.CODE_AMOUNT_OUTSIDE_LIMITS;
            assertFailure("stored_value", outside, topUp.completeTopUp(VISA, 499, id, new PurchaseOptions()));
            assertFailure("stored_value", outside, topUp.completeTopUp(VISA, 10001, id, new PurchaseOptions()));
            assertFailure("stored_value", outside, topUp.completeTopUp(id, VISA, 6000, options(500L, null)));
            assertFailure("stored_value", outside, topUp.completeTopUp(id, VISA, 2000, options(100L, null)));

            signInBen(fixture);
            final String benId = topUpInfo(fixture).getTopUpRequestId();
            final Complete3DSTopUpUseCase topUp3DS = fixture.locator.get(Complete3DSTopUpUseCase.class);
            // Ben already has an autoload, so creating one fails with 104; naming al-ben-0 fails
            // with 114, and naming an unknown id fails with 108.
            assertFailure("stored_value.autoloads", 104,
                    topUp3DS.completeTopUp(benId, card("4111111111111111"), 2000, options(500L, null)));
            assertFailure("stored_value.autoloads", 114,
                    topUp3DS.completeTopUp(benId, card("4111111111111111"), 2000, options(null, "al-ben-0")));
            assertFailure("stored_value.autoloads", 108,
                    topUp3DS.completeTopUp(benId, card("4111111111111111"), 2000, options(null, "al-none")));

            final UpdateAutoloadUseCase update = fixture.locator.get(UpdateAutoloadUseCase.class);
            // Updating al-ben-1 with amount 9999 gives 110, and with threshold 1 gives 111;
            // updating al-ben-0 gives 114 unless the update also sets its status to ACTIVE.
            assertFailure("stored_value.autoloads", 110, update.updateAutoload("al-ben-1", null, 9999L, null));
            assertFailure("stored_value.autoloads", 111, update.updateAutoload("al-ben-1", 1L, null, null));
            assertFailure("stored_value.autoloads", 114, update.updateAutoload("al-ben-0", null, 1000L, null));
            assertEquals(AutoloadStatus.ACTIVE,
                    success(update.updateAutoload("al-ben-0", null, 1000L, AutoloadStatus.ACTIVE)).getStatus());
        }
        // The tram brand has no autoload config (see the config test below), so enrolling fails
        // with purchase code 159 and updating fails with autoloads code 196.
        try (SdkFixture fixture = SdkFixture.start(builder -> builder.setBrand("tram", "Tram"))) {
            fixture.signInAda();
            assertFailure("purchase", 159, fixture.locator.get(CompleteTopUpUseCase.class)
                    .completeTopUp(topUpInfo(fixture).getTopUpRequestId(), VISA, 2000, options(500L, null)));
            signInBen(fixture);
            assertFailure("stored_value.autoloads", 196,
                    fixture.locator.get(UpdateAutoloadUseCase.class).updateAutoload("al-ben-1", null, 1000L, null));
        }
    }

    @Test
    void aSecondAutoloadEnrolmentIsRefusedBeforeAnyCharge() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            // The first enrolment succeeds, taking the balance to 1500 + 2000 = 3500.
            success(fixture.locator.get(CompleteTopUpUseCase.class)
                    .completeTopUp(topUpInfo(fixture).getTopUpRequestId(), VISA, 2000, options(500L, null)));
            // Both use cases refuse a second enrolment with 104, and the balance staying at 3500
            // shows that neither charged the card first.
            assertFailure("stored_value.autoloads", 104, fixture.locator.get(CompleteTopUpUseCase.class)
                    .completeTopUp(topUpInfo(fixture).getTopUpRequestId(), VISA, 1000, options(600L, null)));
            assertFailure("stored_value.autoloads", 104, fixture.locator.get(Complete3DSTopUpUseCase.class)
                    .completeTopUp(topUpInfo(fixture).getTopUpRequestId(), VISA, 1000, options(600L, null)));
            assertEquals(3500, balance(fixture, "acc-ada"));
        }
    }

    @Test
    void theOldestActiveAutoloadIsChosenThenTheOldestInactiveOne() {
        try (SdkFixture fixture = SdkFixture.start()) {
            signInBen(fixture);
            final GetAutoloadUseCase getAutoload = fixture.locator.get(GetAutoloadUseCase.class);
            final DeleteAutoloadUseCase delete = fixture.locator.get(DeleteAutoloadUseCase.class);
            // Ben's autoloads are picked in the order al-ben-1, then al-ben-0 once al-ben-1 and
            // al-ben-2 are gone.
            assertEquals("al-ben-1", success(getAutoload.getAutoload()).getId());
            success(delete.deleteAutoload("al-ben-1"));
            success(delete.deleteAutoload("al-ben-2"));
            assertEquals("al-ben-0", success(getAutoload.getAutoload()).getId());
            success(delete.deleteAutoload("al-ben-0"));
            // With no autoload left, getting one fails with 101; deleting an id that does not
            // exist fails with 108.
            assertFailure("stored_value.autoloads", 101, getAutoload.getAutoload());
            assertFailure("stored_value.autoloads", 108, delete.deleteAutoload("al-ben-x2"));
        }
    }

    @Test
    void autoloadConfigComesFromStorageUntilAnHourOldAndIsNullForABrandWithout() {
        // The stored limits (1111 and 2222) differ from the server's minimum of 1000, so the test
        // can tell which source supplied the config.
        final String stored = new JSONObject().put("primary", new JSONObject()
                .put("limits", new JSONObject().put("minAmount", 1111).put("maxAmount", 2222))
                .put("thresholds", new JSONObject().put("minBalance", 1).put("maxBalance", 2))).toString();
        try (SdkFixture fixture = SdkFixture.start()) {
            // The file holds the config as a string under data, together with its downloadDate in
            // milliseconds; a date one minute old is fresh enough for the stored config to be
            // used.
            fixture.files.write("brand_data", "autoload.json", new JSONObject().put("data", stored)
                    .put("downloadDate", System.currentTimeMillis() - 60_000).toString());
            fixture.signInAda();
            assertEquals(1111, topUpInfo(fixture).getPrimaryAutoloadConfig().getLimits().getMinAmount());
        }
        try (SdkFixture fixture = SdkFixture.start()) {
            // Two hours is 7,200,000 ms. A file that old is not used: the config is fetched again
            // (minimum 1000) and the file is rewritten with a newer download date.
            final long twoHoursAgo = System.currentTimeMillis() - 7_200_000;
            fixture.files.write("brand_data", "autoload.json",
                    new JSONObject().put("data", stored).put("downloadDate", twoHoursAgo).toString());
            fixture.signInAda();
            assertEquals(1000, topUpInfo(fixture).getPrimaryAutoloadConfig().getLimits().getMinAmount());
            final JSONObject file = new JSONObject(fixture.files.read("brand_data", "autoload.json").getSuccess());
            assertTrue(file.getLong("downloadDate") > twoHoursAgo);
        }
        // The tram brand has no autoload config at all, so the info carries null for it.
        try (SdkFixture fixture = SdkFixture.start(builder -> builder.setBrand("tram", "Tram"))) {
            fixture.signInAda();
            assertNull(topUpInfo(fixture).getPrimaryAutoloadConfig());
        }
    }

    @Test
    void serverErrorCodesAreMappedToTheirSdkErrors() {
        try (SdkFixture fixture = SdkFixture.start()) {
            signInBen(fixture);
            // Calls the HTTP jobs directly rather than through the use cases, so the server's own
            // refusals are what get mapped.
            final AutoloadsHttpJobs autoloads = fixture.locator.get(AutoloadsHttpJobs.class);
            final Money gbp = new Money(1000, "GBP");
            // Ben already has an autoload. The server answers with HTTP 409 and an error code
            // string, both kept on the HttpError cause, and the SDK maps the refusal to 104.
            final JobResult<?> exists = autoloads.createAutoload("acc-ben", gbp, gbp);
            assertFailure("stored_value.autoloads", 104, exists);
            assertEquals("AUTOLOAD_ALREADY_EXISTS_ERROR_CODE", ((HttpError) exists.getFailure().getCause()).getErrorCode());
            assertEquals(409, exists.getFailure().getCause().getCode());
            // An unknown id maps to 108, al-ben-0 to 114, and a body with every field null to 115.
            assertFailure("stored_value.autoloads", 108,
                    autoloads.updateAutoload("acc-ben", "al-none", new AutoloadUpdateRequestBody(null, gbp, null)));
            assertFailure("stored_value.autoloads", 114,
                    autoloads.updateAutoload("acc-ben", "al-ben-0", new AutoloadUpdateRequestBody(null, gbp, null)));
            assertFailure("stored_value.autoloads", 115,
                    autoloads.updateAutoload("acc-ben", "al-ben-1", new AutoloadUpdateRequestBody(null, null, null)));

            // Creating an autoload for acc-cy maps to 106, a token the server refuses maps to 115,
            // and having no signed-in user maps to 102.
            fixture.signIn.signIn("acc-cy", "cy@example.com", "aeg-token-cy");
            assertFailure("stored_value.autoloads", 106, autoloads.createAutoload("acc-cy", gbp, gbp));
            fixture.signIn.signIn("acc-ben", "ben@example.com", "wrong-token");
            assertFailure("stored_value.autoloads", 115, fixture.locator.get(GetAutoloadUseCase.class).getAutoload());
            fixture.signIn.signOut();
            assertFailure("stored_value.autoloads", 102, fixture.locator.get(GetAutoloadUseCase.class).getAutoload());

            fixture.signInAda();
            // Both ids are taken before either top-up. Once the first top-up has changed the
            // balance, the second info is stale, and the top-up is refused as stored value
            // altered.
            final String first = topUpInfo(fixture).getTopUpRequestId();
            final String stale = topUpInfo(fixture).getTopUpRequestId();
            final CompleteTopUpUseCase topUp = fixture.locator.get(CompleteTopUpUseCase.class);
            success(topUp.completeTopUp(VISA, 1000, first, new PurchaseOptions()));
            assertFailure("stored_value", StoredValueError.CODE_STORED_VALUE_ALTERED,
                    topUp.completeTopUp(VISA, 1000, stale, new PurchaseOptions()));
        }
    }

    @Test
    void aPendingAutoloadIsKeptWhenCreationMayBeRetriedAndDroppedOtherwise() {
        try (SdkFixture fixture = SdkFixture.start()) {
            fixture.signInAda();
            final Complete3DSTopUpUseCase topUp3DS = fixture.locator.get(Complete3DSTopUpUseCase.class);
            final MarkTopUpAsCompletedUseCase complete = fixture.locator.get(MarkTopUpAsCompletedUseCase.class);
            final PendingAutoloadCache pending = fixture.locator.get(PendingAutoloadCache.class);
            // Two request ids, each used for a challenged 3DS top-up that also requests an
            // autoload, leave two pending autoloads.
            final String first = topUpInfo(fixture).getTopUpRequestId();
            final String second = topUpInfo(fixture).getTopUpRequestId();
            assertEquals("ACTION_REQUIRED", success(topUp3DS.completeTopUp(
                    first, card("4000000000003220"), 2000, options(500L, null))).getOutcome());
            assertEquals("ACTION_REQUIRED", success(topUp3DS.completeTopUp(
                    second, card("4000000000003220"), 1500, options(600L, null))).getOutcome());

            // With a token the server refuses, completion fails with 115, a failure the retry
            // below gets past, so the pending autoload is kept.
            fixture.signIn.signIn("acc-ada", "ada@example.com", "expired-token");
            assertFailure("stored_value.autoloads", 115, complete.markTopUpAsCompleted(first));
            assertNotNull(pending.getPendingAutoload(first));
            fixture.signInAda();
            // After signing in properly, the retry creates the autoload and drops its pending
            // entry.
            success(complete.markTopUpAsCompleted(first));
            assertNull(pending.getPendingAutoload(first));

            // The second completion now meets an existing autoload and fails with 104; its pending
            // entry is dropped, and the autoload keeps the first top-up's amount of 2000.
            assertFailure("stored_value.autoloads", 104, complete.markTopUpAsCompleted(second));
            assertNull(pending.getPendingAutoload(second));
            assertEquals(2000, success(fixture.locator.get(GetAutoloadUseCase.class).getAutoload())
                    .getAmount().getAmount());
        }
    }
}
