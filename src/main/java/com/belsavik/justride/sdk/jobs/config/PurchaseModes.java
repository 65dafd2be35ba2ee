/*
 * Answers purchase mode questions from the SdkConfiguration given at construction, reading it
 * again on each call.
 */
package com.belsavik.justride.sdk.jobs.config;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;

import javax.annotation.Nonnull;

/**
 * The purchase modes the brand's configuration offers.
 */
public class PurchaseModes {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public PurchaseModes(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * True only when the purchase mode collection holds exactly "SDK"; a value such as "sdk" does
     * not match.
     */
    public boolean isSDKPurchaseModeAvailable() {
        return sdkConfiguration.getPurchaseModes().contains("SDK");
    }
}
