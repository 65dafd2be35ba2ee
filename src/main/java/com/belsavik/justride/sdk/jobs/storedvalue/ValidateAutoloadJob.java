/*
 * Answers three autoload questions for an account, using a GetAutoloadsResponseRepository.
 * findAutoload looks up one autoload by id. riderHasNoAutoload rejects a new autoload when one
 * already exists. riderHasActiveAutoload requires that the named autoload exists and is ACTIVE.
 * Failures are returned as values: a failed JobResult or a non-null Error, never thrown
 * exceptions. riderHasActiveAutoload builds on findAutoload, so it shares that method's network
 * fallback.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.justride.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks a rider's autoloads before one is created, updated or deleted. A rider has an autoload
 * when one of theirs is ACTIVE or INACTIVE.
 */
public class ValidateAutoloadJob {

    /**
     * These codes are sent in AutoloadsError: 104 when an autoload already exists, 108 when the id
     * is not found, and 114 when the autoload is found but not ACTIVE.
     */
    static final int CODE_AUTOLOAD_ALREADY_EXISTS = 104;
    static final int CODE_AUTOLOAD_NOT_FOUND = 108;
    static final int CODE_AUTOLOAD_NOT_ACTIVE = 114;

    @Nonnull
    private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;

    public ValidateAutoloadJob(@Nonnull final GetAutoloadsResponseRepository getAutoloadsResponseRepository) {
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
    }

    /**
     * The account's autoload of this id. One missing from cached data is looked for on the server.
     */
    @Nonnull
    public JobResult<AutoloadInternal> findAutoload(@Nonnull final String accountId, @Nonnull final String autoloadId) {
        // The network is tried only when the first lookup succeeded but did not contain the id.
        // When the first lookup fails, that failure is returned with no retry. Example: autoload
        // "a1" is missing from the first response but present in the network response, so it is
        // returned. If "a1" is absent from both, the result is code 108. If the network call
        // fails, its failure is returned.
        JobResult<GetAutoloadsResponse> result = getAutoloadsResponseRepository.getAutoloads(accountId);
        AutoloadInternal autoload = result.hasFailed() ? null : find(result.getSuccess(), autoloadId);
        if (autoload == null && !result.hasFailed()) {
            result = getAutoloadsResponseRepository.getFromNetwork(accountId);
            autoload = result.hasFailed() ? null : find(result.getSuccess(), autoloadId);
        }
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        if (autoload == null) {
            return new JobResult<>(null, new AutoloadsError(CODE_AUTOLOAD_NOT_FOUND, "No autoload " + autoloadId + ".", null));
        }
        return new JobResult<>(autoload, null);
    }

    /**
     * Returns null when no autoload is ACTIVE or INACTIVE, which includes the case of an empty
     * list. Other statuses do not count. This method uses only getAutoloads and never falls back
     * to the network.
     */
    @Nullable
    public Error riderHasNoAutoload(@Nonnull final String accountId) {
        final JobResult<GetAutoloadsResponse> result = getAutoloadsResponseRepository.getAutoloads(accountId);
        if (result.hasFailed()) {
            return result.getFailure();
        }
        for (final AutoloadInternal autoload : result.getSuccess().getAutoloads()) {
            if ("ACTIVE".equals(autoload.getStatus()) || "INACTIVE".equals(autoload.getStatus())) {
                return new AutoloadsError(CODE_AUTOLOAD_ALREADY_EXISTS, "The rider already has an autoload.", null);
            }
        }
        return null;
    }

    @Nullable
    public Error riderHasActiveAutoload(@Nonnull final String accountId, @Nonnull final String autoloadId) {
        // A missing autoload gives code 108 through findAutoload. An autoload that exists but is
        // not ACTIVE, INACTIVE included, gives code 114.
        final JobResult<AutoloadInternal> result = findAutoload(accountId, autoloadId);
        if (result.hasFailed()) {
            return result.getFailure();
        }
        if (!"ACTIVE".equals(result.getSuccess().getStatus())) {
            return new AutoloadsError(CODE_AUTOLOAD_NOT_ACTIVE, "The autoload " + autoloadId + " is not active.", null);
        }
        return null;
    }

    /**
     * Matches on svaAutoloadId. When ids repeat, the first match in list order is returned.
     */
    @Nullable
    private static AutoloadInternal find(@Nonnull final GetAutoloadsResponse response, @Nonnull final String autoloadId) {
        for (final AutoloadInternal autoload : response.getAutoloads()) {
            if (autoload.getSvaAutoloadId().equals(autoloadId)) {
                return autoload;
            }
        }
        return null;
    }
}
