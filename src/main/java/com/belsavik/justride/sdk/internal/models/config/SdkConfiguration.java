/*
 * Holds the SDK's settings, each field set once from the Builder and exposed only through getters.
 * The Builder starts with empty purchase mode and entitlement lists, encryption off and no key.
 * Its setters overwrite the matching fields and return the builder for chaining, and build copies
 * the current values into a new configuration.
 */
package com.belsavik.justride.sdk.internal.models.config;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What the SDK is started with: the brand, the host (host:port) of each server the jobs call, how
 * info logs are sent, and the brand's configuration.
 */
public class SdkConfiguration {

    @Nonnull private final String brandId;
    @Nonnull private final String brandName;
    @Nonnull private final String forcHost;
    @Nonnull private final String aegHost;
    @Nonnull private final String brandDataHost;
    @Nonnull private final String loggingHost;
    /**
     * The flag and the key are independent: a key may be set while encryption is off, as the
     * example does, and CoreModule passes the key on either way.
     */
    private final boolean infoLogEncryptionEnabled;
    @Nullable private final String infoLogEncryptionKey;
    /**
     * These lists are the instances given to the builder, not copies; a mutable list changed after
     * build changes what this configuration returns.
     */
    @Nonnull private final List<String> purchaseModes;
    @Nonnull private final List<String> apiEntitlements;

    private SdkConfiguration(@Nonnull final Builder builder) {
        this.brandId = builder.brandId;
        this.brandName = builder.brandName;
        this.forcHost = builder.forcHost;
        this.aegHost = builder.aegHost;
        this.brandDataHost = builder.brandDataHost;
        this.loggingHost = builder.loggingHost;
        this.infoLogEncryptionEnabled = builder.infoLogEncryptionEnabled;
        this.infoLogEncryptionKey = builder.infoLogEncryptionKey;
        this.purchaseModes = builder.purchaseModes;
        this.apiEntitlements = builder.apiEntitlements;
    }

    /**
     * CoreModule gives this id to the info logger.
     */
    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    /**
     * Sdk.start passes this name to TicketDisplayBundleModule.
     */
    @Nonnull
    public String getBrandName() {
        return brandName;
    }

    /**
     * CoreModule builds FOrcHttpJob against this host.
     */
    @Nonnull
    public String getForcHost() {
        return forcHost;
    }

    @Nonnull
    public String getAegHost() {
        return aegHost;
    }

    @Nonnull
    public String getBrandDataHost() {
        return brandDataHost;
    }

    /**
     * CoreModule sends info log entries to this host.
     */
    @Nonnull
    public String getLoggingHost() {
        return loggingHost;
    }

    public boolean isInfoLogEncryptionEnabled() {
        return infoLogEncryptionEnabled;
    }

    /** The AES key, Base64-encoded, that encrypted info logs are sent under. */
    @Nullable
    public String getInfoLogEncryptionKey() {
        return infoLogEncryptionKey;
    }

    /** The purchase modes the brand offers, for example "SDK". */
    @Nonnull
    public List<String> getPurchaseModes() {
        return purchaseModes;
    }

    /** The APIs the brand is entitled to, for example "STORED_VALUE_ACCOUNT". */
    @Nonnull
    public List<String> getApiEntitlements() {
        return apiEntitlements;
    }

    public static class Builder {
        private String brandId;
        private String brandName;
        private String forcHost;
        private String aegHost;
        private String brandDataHost;
        private String loggingHost;
        private boolean infoLogEncryptionEnabled;
        private String infoLogEncryptionKey;
        /**
         * With these defaults, a builder that never sets the lists yields empty lists, not null;
         * passing null to a setter replaces the default.
         */
        private List<String> purchaseModes = new ArrayList<>();
        private List<String> apiEntitlements = new ArrayList<>();

        @Nonnull
        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }

        /**
         * The id and the name are always set together in one call.
         */
        public Builder setBrand(final String brandId, final String brandName) {
            this.brandId = brandId;
            this.brandName = brandName;
            return this;
        }

        public Builder setForcHost(final String forcHost) {
            this.forcHost = forcHost;
            return this;
        }

        public Builder setAegHost(final String aegHost) {
            this.aegHost = aegHost;
            return this;
        }

        public Builder setBrandDataHost(final String brandDataHost) {
            this.brandDataHost = brandDataHost;
            return this;
        }

        public Builder setLoggingHost(final String loggingHost) {
            this.loggingHost = loggingHost;
            return this;
        }

        /**
         * The key is kept even when enabled is false; it is neither checked nor decoded here.
         */
        public Builder setInfoLogEncryption(final boolean enabled, @Nullable final String base64Key) {
            this.infoLogEncryptionEnabled = enabled;
            this.infoLogEncryptionKey = base64Key;
            return this;
        }

        public Builder setPurchaseModes(final List<String> purchaseModes) {
            this.purchaseModes = purchaseModes;
            return this;
        }

        public Builder setApiEntitlements(final List<String> apiEntitlements) {
            this.apiEntitlements = apiEntitlements;
            return this;
        }
    }
}
