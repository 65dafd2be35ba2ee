/*
 * Tests info logging end to end through two SDK instances, one with log encryption turned on, by
 * checking which entries reach the StubServer. It then tests how errors are found through their
 * chain of causes, and how HttpErrorMapper turns a server error code into a purchase error.
 */
package com.belsavik.justride.sdk.jobs.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belsavik.justride.sdk.SdkFixture;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.jobs.info_logging.InfoLogger;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class InfoLoggingTest {

    @Test
    void sendsOneEntryPerCallPlainOrEncrypted() {
        try (SdkFixture plain = SdkFixture.start();
             SdkFixture encrypted = SdkFixture.start(builder -> builder.setInfoLogEncryption(true, "20sXJ/Tr+k3M71YfiiUWLQ=="))) {
            plain.locator.get(InfoLogger.class).logInfoAsync("APP_START", "cold");
            plain.locator.get(InfoLogger.class).logInfoAsync("APP_STOP", null);
            encrypted.locator.get(InfoLogger.class).logInfoAsync("PAYMENT_TIME", "1200");
            // Entries are sent asynchronously, so both executors are drained before the server's
            // entries are read.
            plain.executor.awaitIdle();
            encrypted.executor.awaitIdle();

            final List<JSONObject> plainEntries = plain.server.loggedEntries();
            // Two calls give two entries in call order, and the null context of APP_STOP still
            // produces an entry.
            assertEquals(2, plainEntries.size());
            assertEquals("APP_START", plainEntries.get(0).getString("infoType"));
            assertEquals("cold", plainEntries.get(0).getString("additionalContext"));
            assertEquals("metro", plainEntries.get(0).getJSONObject("environmentDetails").getString("brandId"));
            assertFalse(plainEntries.get(0).getBoolean("receivedEncrypted"));

            final JSONObject encryptedEntry = encrypted.server.loggedEntries().get(0);
            assertEquals("PAYMENT_TIME", encryptedEntry.getString("infoType"));
            assertTrue(encryptedEntry.getBoolean("receivedEncrypted"));
        }
    }

    @Test
    void dropsEntriesLoggedBeforeSetUp() {
        try (SdkFixture fixture = SdkFixture.start()) {
            // An InfoLogger built directly, outside the SDK's start, sends nothing even after the
            // executor is drained.
            new InfoLogger(fixture.server.host(), "metro", false).logInfoAsync("APP_START", null);
            fixture.executor.awaitIdle();
            assertTrue(fixture.server.loggedEntries().isEmpty());
        }
    }

    @Test
    void findsErrorsThroughTheirCauses() {
        final Error httpError = new HttpError(404, null);
        final Error wrapped = new Error("purchase", 200, "Underlying network error.", httpError);
        // containsError looks past the outer purchase error to the HttpError in its cause; 404
        // matches CODE_NOT_FOUND, while 500 matches nothing in the chain.
        assertTrue(wrapped.containsError("network.http", HttpError.CODE_NOT_FOUND));
        assertFalse(wrapped.containsError("network.http", 500));
    }

    @Test
    void mapsTheServerErrorCodeOrFallsBackToTheNetworkError() {
        final HttpErrorMapper mapper = new HttpErrorMapper.Builder("purchase").addErrorMapping("SVA_ALTERED", 161).build();
        // The HttpError carrying server code SVA_ALTERED sits one level down, as the cause of a
        // network error.
        final Error httpError = new Error("network.aeg", 200, "wrapped", new HttpError(409, "SVA_ALTERED"));

        // The mapper finds SVA_ALTERED below the outer error and answers purchase code 161, with
        // the whole given error as its cause.
        final Error mapped = mapper.mapError(httpError);
        assertEquals("purchase", mapped.getDomain());
        assertEquals(161, mapped.getCode());
        assertEquals(httpError, mapped.getCause());

        // BOOM has no mapping, so the result falls back to purchase code 200 and still holds the
        // 500 HttpError among its causes.
        final Error unmapped = mapper.mapError(new HttpError(500, "BOOM"));
        assertEquals("purchase", unmapped.getDomain());
        assertEquals(200, unmapped.getCode());
        assertTrue(unmapped.containsError("network.http", 500));
    }
}
