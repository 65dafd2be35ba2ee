package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.justride.sdk.models.common.Money;

import javax.annotation.Nonnull;

/**
 * Creates an autoload for an account on the server.
 */
public class CreateAutoloadJob {

    @Nonnull
    private final AutoloadsHttpJobs autoloadsHttpJobs;

    public CreateAutoloadJob(@Nonnull final AutoloadsHttpJobs autoloadsHttpJobs) {
        this.autoloadsHttpJobs = autoloadsHttpJobs;
    }

    @Nonnull
    public JobResult<Void> createAutoload(
            @Nonnull final String accountId,
            @Nonnull final Money threshold,
            @Nonnull final Money amount) {
        return new JobResult<>(null, autoloadsHttpJobs.createAutoload(accountId, threshold, amount).getFailure());
    }
}
