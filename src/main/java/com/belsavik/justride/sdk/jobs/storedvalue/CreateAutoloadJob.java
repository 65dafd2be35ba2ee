package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.justride.sdk.models.common.Money;

import javax.annotation.Nonnull;

/**
 * Creates an autoload for an account on the server. After a successful creation the cached
 * autoloads are dropped, as after a delete, so the next read can't miss the new autoload.
 */
public class CreateAutoloadJob {

    @Nonnull
    private final AutoloadsHttpJobs autoloadsHttpJobs;
    @Nonnull
    private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;

    public CreateAutoloadJob(
            @Nonnull final AutoloadsHttpJobs autoloadsHttpJobs,
            @Nonnull final GetAutoloadsResponseRepository getAutoloadsResponseRepository) {
        this.autoloadsHttpJobs = autoloadsHttpJobs;
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
    }

    @Nonnull
    public JobResult<Void> createAutoload(
            @Nonnull final String accountId,
            @Nonnull final Money threshold,
            @Nonnull final Money amount) {
        final JobResult<?> result = autoloadsHttpJobs.createAutoload(accountId, threshold, amount);
        if (!result.hasFailed()) {
            getAutoloadsResponseRepository.invalidateCache();
        }
        return new JobResult<>(null, result.getFailure());
    }
}
