/*
 * Holds a fixed snapshot of app, device and SDK details: build number, versions, brand and client
 * ids, device id and model, locale, platform, time zone, user agent and the device's date. Values
 * are collected on the Builder through chained setters. build() then hands them all at once to the
 * private constructor, which is the only way an instance is made. No field is reassigned
 * afterwards. equals and hashCode both cover all fourteen fields, so two snapshots match only when
 * every value matches.
 */
package com.belsavik.justride.sdk.models.info;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LocalEnvironmentInfo {

    @Nonnull private final String appBuildNumber;
    /**
     * appId is the only field marked nullable; the other thirteen carry non-null annotations,
     * which nothing in this class checks at runtime.
     */
    @Nullable private final String appId;
    @Nonnull private final String appVersion;
    @Nonnull private final String brandId;
    @Nonnull private final String buildStage;
    @Nonnull private final String clientId;
    @Nonnull private final String deviceId;
    @Nonnull private final String deviceModel;
    @Nonnull private final String locale;
    @Nonnull private final String platformName;
    @Nonnull private final String sdkVersion;
    /**
     * A mutable Date; the field keeps the very reference the Builder was given.
     */
    @Nonnull private final Date deviceDate;
    @Nonnull private final String deviceTimeZone;
    @Nonnull private final String userAgent;

    /**
     * Private, so Builder.build() is its only caller; each argument is assigned unchanged, with no
     * checks or defaults.
     */
    private LocalEnvironmentInfo(
            @Nonnull final String appBuildNumber,
            @Nullable final String appId,
            @Nonnull final String appVersion,
            @Nonnull final String brandId,
            @Nonnull final String buildStage,
            @Nonnull final String clientId,
            @Nonnull final String deviceId,
            @Nonnull final String deviceModel,
            @Nonnull final String locale,
            @Nonnull final String platformName,
            @Nonnull final String sdkVersion,
            @Nonnull final Date deviceDate,
            @Nonnull final String deviceTimeZone,
            @Nonnull final String userAgent) {
        this.appBuildNumber = appBuildNumber;
        this.appId = appId;
        this.appVersion = appVersion;
        this.brandId = brandId;
        this.buildStage = buildStage;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.locale = locale;
        this.platformName = platformName;
        this.sdkVersion = sdkVersion;
        this.deviceDate = deviceDate;
        this.deviceTimeZone = deviceTimeZone;
        this.userAgent = userAgent;
    }

    /**
     * Returns the result of CopyUtils.nullableCopyOf applied to the stored date rather than the
     * field itself; every other getter hands back its field directly.
     */
    @Nonnull
    public Date getDeviceDate() {
        return CopyUtils.nullableCopyOf(deviceDate);
    }

    /**
     * Requires the exact same class via getClass, so a subclass instance never equals a plain one.
     * Every pair goes through Objects.equals, so two null appIds count as equal. deviceDate
     * matches only when both dates hold the same millisecond value.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final LocalEnvironmentInfo that = (LocalEnvironmentInfo) o;

        return Objects.equals(appBuildNumber, that.appBuildNumber) &&
                Objects.equals(appId, that.appId) &&
                Objects.equals(appVersion, that.appVersion) &&
                Objects.equals(brandId, that.brandId) &&
                Objects.equals(buildStage, that.buildStage) &&
                Objects.equals(clientId, that.clientId) &&
                Objects.equals(deviceId, that.deviceId) &&
                Objects.equals(deviceModel, that.deviceModel) &&
                Objects.equals(locale, that.locale) &&
                Objects.equals(platformName, that.platformName) &&
                Objects.equals(sdkVersion, that.sdkVersion) &&
                Objects.equals(deviceDate, that.deviceDate) &&
                Objects.equals(deviceTimeZone, that.deviceTimeZone) &&
                Objects.equals(userAgent, that.userAgent);
    }

    /**
     * Hashes the same fourteen fields that equals compares, so equal snapshots always share a hash
     * code; a null appId contributes zero inside Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                appBuildNumber,
                appId,
                appVersion,
                brandId,
                buildStage,
                clientId,
                deviceId,
                deviceModel,
                locale,
                platformName,
                sdkVersion,
                deviceDate,
                deviceTimeZone,
                userAgent);
    }

    @Nonnull
    public String getAppBuildNumber() {
        return appBuildNumber;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nonnull
    public String getAppVersion() {
        return appVersion;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public String getBuildStage() {
        return buildStage;
    }

    @Nonnull
    public String getClientId() {
        return clientId;
    }

    @Nonnull
    public String getDeviceId() {
        return deviceId;
    }

    @Nonnull
    public String getDeviceModel() {
        return deviceModel;
    }

    @Nonnull
    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    @Nonnull
    public String getLocale() {
        return locale;
    }

    @Nonnull
    public String getPlatformName() {
        return platformName;
    }

    @Nonnull
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Nonnull
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Mutable collector: every field starts null, and each setter overwrites one field and returns
     * this so calls can be chained. The last call for a field wins, and setters may be called in
     * any order.
     */
    public static class Builder {
        private String appBuildNumber;
        private String appId;
        private String appVersion;
        private String brandId;
        private String buildStage;
        private String clientId;
        private String deviceId;
        private String deviceModel;
        private String locale;
        private String platformName;
        private String sdkVersion;
        private Date deviceDate;
        private String deviceTimeZone;
        private String userAgent;

        /**
         * Passes the fourteen current values straight to the constructor without validation or
         * defaults. A setter that was never called therefore leaves that field null in the result,
         * even where its getter is annotated non-null. Calling build() again after more setters
         * gives a separate instance built from the newer values.
         */
        public LocalEnvironmentInfo build() {
            return new LocalEnvironmentInfo(
                    appBuildNumber,
                    appId,
                    appVersion,
                    brandId,
                    buildStage,
                    clientId,
                    deviceId,
                    deviceModel,
                    locale,
                    platformName,
                    sdkVersion,
                    deviceDate,
                    deviceTimeZone,
                    userAgent);
        }

        public Builder setAppBuildNumber(final String appBuildNumber) {
            this.appBuildNumber = appBuildNumber;
            return this;
        }

        /**
         * Accepts null, which maps onto the one nullable field, appId.
         */
        public Builder setAppId(final String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setBrandId(final String brandId) {
            this.brandId = brandId;
            return this;
        }

        public Builder setBuildStage(final String buildStage) {
            this.buildStage = buildStage;
            return this;
        }

        public Builder setClientId(final String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Stores the Date reference itself, and build() passes that same reference on. Mutating
         * this Date after build() changes what the built snapshot reports, and with it the
         * snapshot's equals and hashCode.
         */
        public Builder setDeviceDate(final Date deviceDate) {
            this.deviceDate = deviceDate;
            return this;
        }

        public Builder setDeviceId(final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceModel(final String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setDeviceTimeZone(final String deviceTimeZone) {
            this.deviceTimeZone = deviceTimeZone;
            return this;
        }

        public Builder setLocale(final String locale) {
            this.locale = locale;
            return this;
        }

        public Builder setPlatformName(final String platformName) {
            this.platformName = platformName;
            return this;
        }

        public Builder setSdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setUserAgent(final String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }
}
