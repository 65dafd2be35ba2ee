/*
 * Answers entitlement questions from the SdkConfiguration given at construction, reading it again
 * on each call.
 */
package com.belsavik.justride.sdk.jobs.config;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;

import javax.annotation.Nonnull;

/**
 * The APIs the brand's configuration entitles it to.
 */
public class ApiEntitlements {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public ApiEntitlements(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * True only when the entitlement collection holds the exact string "STORED_VALUE_ACCOUNT",
     * matched by equals and so case-sensitive.
     */
    public boolean hasStoredValueAccount() {
        return sdkConfiguration.getApiEntitlements().contains("STORED_VALUE_ACCOUNT");
    }
}
