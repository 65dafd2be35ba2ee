/*
 * Tests GetLocalEnvironmentInfoUseCase in two ways. It is first run as the SDK wires it through
 * SdkFixture, checking the reported fields and that the app id stays the same between calls. It is
 * then built by hand, with the file storage and locale provider chosen per test, to reach locale
 * formatting and both failure paths.
 */
package com.belsavik.justride.sdk.jobs.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belsavik.justride.sdk.SdkFixture;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.justride.sdk.helpers.CurrentDateProvider;
import com.belsavik.justride.sdk.helpers.LocaleProvider;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;
import com.belsavik.justride.stubs.device.StandInDevice;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class GetLocalEnvironmentInfoUseCaseTest {

    /**
     * One shared error instance lets assertSame prove that a failure is passed on as the very same
     * object.
     */
    private static final Error STORAGE_ERROR = new Error("storage", 100, "disk full", null);

    @Test
    void collectsTheEnvironmentFromTheDeviceAndKeepsTheAppId() {
        try (SdkFixture fixture = SdkFixture.start()) {
            final GetLocalEnvironmentInfoUseCase useCase = fixture.locator.get(GetLocalEnvironmentInfoUseCase.class);
            final LocalEnvironmentInfo info = useCase.execute().getSuccess();

            assertEquals("metro", info.getBrandId());
            assertEquals(fixture.device.getDeviceId().getSuccess(), info.getDeviceId());
            // Compared with the JVM's default time zone, so the expected value follows the machine
            // the test runs on.
            assertEquals(TimeZone.getDefault().getID(), info.getDeviceTimeZone());
            assertEquals("15.0.3", info.getSdkVersion());
            // Only the prefix is fixed; the rest of the user agent is not checked.
            assertTrue(info.getUserAgent().startsWith("jvm-app/1.0 JustRideSDK/15.0.3 "));
            assertNotNull(info.getAppId());
            // The app id from a second call must match the first, so an id drawn anew on each call
            // fails the test.
            assertEquals(info.getAppId(), useCase.execute().getSuccess().getAppId());
        }
    }

    @Test
    void writesTheLocaleAsLanguageAndUpperCaseCountry() {
        // The Locale constructor already upper-cases "gb" to "GB", so this checks the joining: the
        // language, an underscore and the country, with no underscore when the country is empty.
        assertEquals("en_GB", localeOf(new Locale("en", "gb")));
        assertEquals("en", localeOf(new Locale("en")));
    }

    @Test
    void wrapsAnAppIdFailureAndPassesADeviceIdFailureOn() {
        // Storage that fails every read and write, so the app id job can neither load nor keep an
        // id.
        final PlatformFileStorage failingStorage = new PlatformFileStorage() {
            @Override
            public Result<String> read(final String folder, final String fileName) {
                return new Result<>(null, STORAGE_ERROR);
            }

            @Override
            public Result<Void> write(final String folder, final String fileName, final String content) {
                return new Result<>(null, STORAGE_ERROR);
            }
        };
        // With storage failing, the use case answers its own error in domain sdk_info with code
        // 900 and the storage error as its cause, instead of the storage error itself.
        final Error appIdFailure = useCase(new StandInDevice("metro"), failingStorage, Locale.UK).execute().getFailure();
        assertEquals("sdk_info", appIdFailure.getDomain());
        assertEquals(900, appIdFailure.getCode());
        assertSame(STORAGE_ERROR, appIdFailure.getCause());

        // Overriding getDeviceId in an anonymous subclass leaves the rest of the device's
        // behaviour as it is.
        final StandInDevice deviceWithoutId = new StandInDevice("metro") {
            @Override
            public Result<String> getDeviceId() {
                return new Result<>(null, STORAGE_ERROR);
            }
        };
        // A device id failure comes back unwrapped, unlike the app id failure above; passing null
        // picks the default storage in useCase.
        assertSame(STORAGE_ERROR, useCase(deviceWithoutId, null, Locale.UK).execute().getFailure());
    }

    private static String localeOf(final Locale locale) {
        final JobResult<LocalEnvironmentInfo> result = useCase(new StandInDevice("metro"), null, locale).execute();
        return result.getSuccess().getLocale();
    }

    private static GetLocalEnvironmentInfoUseCase useCase(
            final StandInDevice device, final PlatformFileStorage storage, final Locale locale) {
        // A null storage means storage that always reads app-1 and accepts every write, so only
        // the argument under test can fail.
        final PlatformFileStorage files = storage != null ? storage : new PlatformFileStorage() {
            @Override
            public Result<String> read(final String folder, final String fileName) {
                return new Result<>("app-1", null);
            }

            @Override
            public Result<Void> write(final String folder, final String fileName, final String content) {
                return new Result<>(null, null);
            }
        };
        // Built by hand rather than fetched from the locator so the locale and the storage behind
        // GetAppIdJob can be chosen per test; the same device feeds both the app id job and the
        // use case.
        return new GetLocalEnvironmentInfoUseCase(
                new CurrentCalendarProvider(), new GetAppIdJob(files, device), new LocaleProvider() {
                    @Override
                    public Locale provide() {
                        return locale;
                    }
                }, device, new CurrentDateProvider());
    }
}
