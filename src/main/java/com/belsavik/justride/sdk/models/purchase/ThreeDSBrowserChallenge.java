package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A 3DS version 2 browser challenge: the app posts creq to the issuer's acsUrl.
 */
public class ThreeDSBrowserChallenge {

    @Nonnull private final String acsUrl;
    @Nullable private final String creq;

    public ThreeDSBrowserChallenge(@Nonnull final String acsUrl, @Nullable final String creq) {
        this.acsUrl = acsUrl;
        this.creq = creq;
    }

    @Nonnull
    public String getAcsUrl() {
        return acsUrl;
    }

    @Nullable
    public String getCreq() {
        return creq;
    }
}
