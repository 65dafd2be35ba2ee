/*
 * Carries eleven nullable strings describing the app, brand, device, account and network for each
 * info log entry. It has no getters, so the values are only reachable through the fields.
 */
package com.belsavik.justride.sdk.internal.models.common;

import javax.annotation.Nullable;

/**
 * The app and device details sent with each info log entry.
 */
public class EnvironmentDetails {

    /**
     * If converted with JsonConverter, Gson writes each field under its own name and, by default,
     * leaves out null ones; renaming a field therefore renames its JSON key.
     */
    @Nullable private final String appId;
    @Nullable private final String appVersion;
    @Nullable private final String brandId;
    @Nullable private final String clientId;
    @Nullable private final String deviceModel;
    @Nullable private final String deviceId;
    @Nullable private final String platform;
    @Nullable private final String accountId;
    @Nullable private final String sdkVersion;
    @Nullable private final String timeZone;
    @Nullable private final String networkType;

    /**
     * The arguments are all strings in field order, so swapping two neighbours still compiles but
     * stores the values under the wrong keys.
     */
    public EnvironmentDetails(
            @Nullable final String appId,
            @Nullable final String appVersion,
            @Nullable final String brandId,
            @Nullable final String clientId,
            @Nullable final String deviceModel,
            @Nullable final String deviceId,
            @Nullable final String platform,
            @Nullable final String accountId,
            @Nullable final String sdkVersion,
            @Nullable final String timeZone,
            @Nullable final String networkType) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.brandId = brandId;
        this.clientId = clientId;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.platform = platform;
        this.accountId = accountId;
        this.sdkVersion = sdkVersion;
        this.timeZone = timeZone;
        this.networkType = networkType;
    }
}
