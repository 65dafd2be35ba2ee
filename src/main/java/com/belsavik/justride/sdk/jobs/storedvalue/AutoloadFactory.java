/*
 * Maps an AutoloadInternal from the server onto the public Autoload. It copies the id, threshold,
 * amount and deactivation reason unchanged. The status goes through
 * AutoloadStatus.valueOfOrUnknown, and each of the four timestamps goes through the injected
 * SafeConversionUtils.toDate.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.helpers.SafeConversionUtils;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.justride.sdk.models.storedvalue.Autoload;
import com.belsavik.justride.sdk.models.storedvalue.AutoloadStatus;

import javax.annotation.Nonnull;

/**
 * Turns the server's autoload into the public Autoload.
 */
public class AutoloadFactory {

    @Nonnull
    private final SafeConversionUtils safeConversionUtils;

    public AutoloadFactory(@Nonnull final SafeConversionUtils safeConversionUtils) {
        this.safeConversionUtils = safeConversionUtils;
    }

    @Nonnull
    public Autoload create(@Nonnull final AutoloadInternal autoloadInternal) {
        // The argument order must match Autoload's constructor. The four converted timestamps sit
        // side by side with the same type, so swapping two of them would still compile.
        return new Autoload(
                autoloadInternal.getSvaAutoloadId(),
                autoloadInternal.getThreshold(),
                autoloadInternal.getAmount(),
                AutoloadStatus.valueOfOrUnknown(autoloadInternal.getStatus()),
                safeConversionUtils.toDate(autoloadInternal.getLastChargedAt()),
                safeConversionUtils.toDate(autoloadInternal.getCreatedAt()),
                safeConversionUtils.toDate(autoloadInternal.getUpdatedAt()),
                safeConversionUtils.toDate(autoloadInternal.getDeactivatedAt()),
                autoloadInternal.getDeactivationReason());
    }
}
