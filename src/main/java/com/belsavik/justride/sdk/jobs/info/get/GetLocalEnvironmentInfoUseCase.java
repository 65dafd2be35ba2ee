/*
 * Assembles a snapshot of the app, device, locale and time-zone environment into a
 * LocalEnvironmentInfo, stopping early if the app id or device id cannot be read. execute runs the
 * app-id job first, then reads the calendar and the device id, and fills every other field
 * straight from the injected providers. Two private helpers format the locale identifier and the
 * user-agent string. No state is kept between calls beyond the injected collaborators, so each
 * call reads fresh values.
 */
package com.belsavik.justride.sdk.jobs.info.get;

import com.belsavik.justride.sdk.error.sdk_info.SDKInfoError;
import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.justride.sdk.helpers.CurrentDateProvider;
import com.belsavik.justride.sdk.helpers.LocaleProvider;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.justride.sdk.platform.info.PlatformInfo;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.Calendar;
import java.util.Locale;

import javax.annotation.Nonnull;

public class GetLocalEnvironmentInfoUseCase {

    private final CurrentCalendarProvider currentCalendarProvider;
    private final GetAppIdJob getAppIdJob;
    private final LocaleProvider localeProvider;
    private final PlatformInfo platformInfo;
    private final CurrentDateProvider currentDateProvider;

    public GetLocalEnvironmentInfoUseCase(
        CurrentCalendarProvider currentCalendarProvider,
        GetAppIdJob getAppIdJob,
        LocaleProvider localeProvider,
        PlatformInfo platformInfo,
        CurrentDateProvider currentDateProvider
    ) {
        this.currentCalendarProvider = currentCalendarProvider;
        this.getAppIdJob = getAppIdJob;
        this.localeProvider = localeProvider;
        this.platformInfo = platformInfo;
        this.currentDateProvider = currentDateProvider;
    }

    @Nonnull
    public JobResult<LocalEnvironmentInfo> execute() {
        JobResult<String> appIdResult = getAppIdJob.execute();
        // An app-id failure is wrapped in an SDKInfoError with code 900 that keeps the original
        // failure as its cause, so callers see one SDK-level error type.
        if (appIdResult.hasFailed()) {
            SDKInfoError unexpectedError = new SDKInfoError(
                900,
                "Unexpected error.",
                appIdResult.getFailure()
            );
            return new JobResult<>(null, unexpectedError);
        }

        // The calendar is used only for its time zone ID; the device date comes from the separate
        // date provider.
        Calendar currentCalendar = currentCalendarProvider.provide();
        Result<String> deviceIdResult = platformInfo.getDeviceId();
        // Unlike the app-id case, a device-id failure is returned as-is rather than wrapped.
        if (deviceIdResult.hasFailed()) {
            return new JobResult<>(null, deviceIdResult.getFailure());
        }

        // The SDK version literal here must match the one in getUserAgent, or the logged version
        // and the user-agent string will disagree.
        LocalEnvironmentInfo localEnvironmentInfo = new LocalEnvironmentInfo.Builder()
            .setAppBuildNumber(platformInfo.getAppBuildNumber())
            .setAppId(appIdResult.getSuccess())
            .setAppVersion(platformInfo.getAppVersion())
            .setBrandId(platformInfo.getBrandId())
            .setBuildStage(platformInfo.getServerEnvironment())
            .setClientId(platformInfo.getClientId())
            .setDeviceId(deviceIdResult.getSuccess())
            .setDeviceModel(platformInfo.getDeviceModel())
            .setLocale(getLocaleIdentifier())
            .setPlatformName(platformInfo.getPlatformNameAndVersion())
            .setSdkVersion("15.0.3")
            .setDeviceDate(currentDateProvider.provide())
            .setDeviceTimeZone(currentCalendar.getTimeZone().getID())
            .setUserAgent(getUserAgent())
            .build();

        return new JobResult<>(localEnvironmentInfo, null);
    }

    /**
     * Joins the language with the upper-cased country only when a country is present: language
     * "en" with country "gb" gives "en_GB", while an empty country gives just "en".
     */
    private String getLocaleIdentifier() {
        Locale locale = localeProvider.provide();

        StringBuilder localeBuilder = new StringBuilder(locale.getLanguage());
        if (StringUtils.isNotEmpty(locale.getCountry())) {
            localeBuilder.append("_");
            localeBuilder.append(locale.getCountry().toUpperCase());
        }
        return localeBuilder.toString();
    }

    /**
     * Uses the separate platform name and version getters rather than the combined one given to
     * setPlatformName; with client id "abc", app version "2.1", platform "Android" and version
     * "14" the result is "abc/2.1 JustRideSDK/15.0.3 Android/14".
     */
    private String getUserAgent() {
        return String.format(
            "%s/%s JustRideSDK/%s %s/%s",
            platformInfo.getClientId(),
            platformInfo.getAppVersion(),
            "15.0.3",
            platformInfo.getPlatformName(),
            platformInfo.getPlatformVersion()
        );
    }
}
