/*
 * Collects hostname, brand id and path through chained setters and joins them in build. The path
 * is appended straight after the brand id, so it must start with "/". Any part left unset appears
 * as "null" in the string.
 */
package com.belsavik.justride.sdk.jobs.network.aeg;

import javax.annotation.Nonnull;

/**
 * Builds an AEG URL: "https://" + host + "/aeg/" + brand id + path.
 */
class AEGUrlBuilder {

    private String hostname;
    private String brandId;
    private String path;

    @Nonnull
    AEGUrlBuilder setHostname(@Nonnull final String hostname) {
        this.hostname = hostname;
        return this;
    }

    @Nonnull
    AEGUrlBuilder setBrandId(@Nonnull final String brandId) {
        this.brandId = brandId;
        return this;
    }

    @Nonnull
    AEGUrlBuilder setPath(@Nonnull final String path) {
        this.path = path;
        return this;
    }

    @Nonnull
    String build() {
        return "https://" + hostname + "/aeg/" + brandId + path;
    }
}
