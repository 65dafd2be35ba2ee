/*
 * Holds one V2 charge's result and any challenge data in final fields with getters. A caller
 * chooses paReq and md or creq from the version string. There is no equals, so two instances
 * compare by identity.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * One charge of a V2 (3DS) purchase or top-up. When its outcome is "ACTION_REQUIRED" it carries a
 * challenge: version "1..." with paReq and md, or version "2..." with creq, both for acsUrl.
 */
public class PaymentTransaction {

    @Nullable private final String merchantReference;
    /**
     * Has no getter, so callers cannot read the outcome through this class.
     */
    @Nullable private final String outcome;
    /**
     * A version string such as "2.1.0". Its leading digit picks which challenge fields are set.
     */
    @Nullable private final String threeDSVersion;
    @Nullable private final String acsUrl;
    /**
     * Set with md for version 1 challenges, and null otherwise.
     */
    @Nullable private final String paReq;
    @Nullable private final String md;
    /**
     * Set for version 2 challenges, and null otherwise.
     */
    @Nullable private final String creq;

    public PaymentTransaction(
            @Nullable final String merchantReference,
            @Nullable final String outcome,
            @Nullable final String threeDSVersion,
            @Nullable final String acsUrl,
            @Nullable final String paReq,
            @Nullable final String md,
            @Nullable final String creq) {
        this.merchantReference = merchantReference;
        this.outcome = outcome;
        this.threeDSVersion = threeDSVersion;
        this.acsUrl = acsUrl;
        this.paReq = paReq;
        this.md = md;
        this.creq = creq;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }

    @Nullable
    public String getThreeDSVersion() {
        return threeDSVersion;
    }

    @Nullable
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

    @Nullable
    public String getCreq() {
        return creq;
    }
}
