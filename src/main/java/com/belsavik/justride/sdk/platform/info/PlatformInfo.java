package com.belsavik.justride.sdk.platform.info;

import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * App and device details, handed in by the app.
 */
public interface PlatformInfo {

    @Nonnull
    Result<String> getDeviceId();

    String getAppBuildNumber();

    String getAppVersion();

    String getBrandId();

    String getServerEnvironment();

    String getClientId();

    String getDeviceModel();

    /** For example "Android 14". */
    String getPlatformNameAndVersion();

    String getPlatformName();

    String getPlatformVersion();
}
