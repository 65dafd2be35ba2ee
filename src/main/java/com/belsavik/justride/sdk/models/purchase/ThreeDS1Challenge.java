/*
 * An immutable set of 3DS version 1 challenge data: the URL is required, paReq and md may be null,
 * and each getter returns its field unchanged.
 */
package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A 3DS version 1 challenge: the app posts paReq and md to the issuer's acsUrl.
 */
public class ThreeDS1Challenge {

    @Nonnull private final String acsUrl;
    /**
     * Both paReq and md are nullable, so a caller checks them before posting them.
     */
    @Nullable private final String paReq;
    @Nullable private final String md;

    public ThreeDS1Challenge(@Nonnull final String acsUrl, @Nullable final String paReq, @Nullable final String md) {
        this.acsUrl = acsUrl;
        this.paReq = paReq;
        this.md = md;
    }

    @Nonnull
    public String getAcsUrl() {
        return acsUrl;
    }

    @Nullable
    public String getPaReq() {
        return paReq;
    }

    @Nullable
    public String getMd() {
        return md;
    }
}
