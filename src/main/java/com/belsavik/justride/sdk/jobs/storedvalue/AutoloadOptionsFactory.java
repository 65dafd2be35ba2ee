package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.justride.sdk.models.storedvalue.AutoloadOptions;

import javax.annotation.Nullable;

/**
 * The public autoload options of a brand's autoload config; none when the brand has no config.
 */
public class AutoloadOptionsFactory {

    @Nullable
    public AutoloadOptions convert(@Nullable final AutoloadConfig autoloadConfig) {
        if (autoloadConfig == null) {
            return null;
        }
        return new AutoloadOptions(
                autoloadConfig.getLimits().getMinAmount(),
                autoloadConfig.getLimits().getMaxAmount(),
                autoloadConfig.getThresholds().getMinBalance(),
                autoloadConfig.getThresholds().getMaxBalance());
    }
}
