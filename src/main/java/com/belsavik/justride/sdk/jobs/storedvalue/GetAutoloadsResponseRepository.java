/*
 * Serves an account's autoloads from a single-entry cache or the network and keeps that cache in
 * step with changes. getAutoloads returns the cached response only when it exists, belongs to the
 * requested account and is fresh. Otherwise getFromNetwork fetches it and, on success, stores the
 * response with the account id and the download time. updateCachedData patches the cache for the
 * same account and invalidateCache drops it, so writers elsewhere can keep later reads consistent.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

/**
 * An account's autoloads, read through {@link GetAutoloadsResponseCache}: the cached response while
 * it belongs to the account and is at most five minutes old, otherwise the server's.
 */
public class GetAutoloadsResponseRepository {

    /**
     * 300000 = 5 × 60 × 1000 ms. The freshness test uses <=, so a response downloaded exactly
     * 300000 ms ago is still served, while one 300001 ms old is fetched again.
     */
    static final long AUTOLOADS_VALIDITY_DURATION_MILLIS = 300000L;

    @Nonnull
    private final AutoloadsHttpJobs autoloadsHttpJobs;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final GetAutoloadsResponseCache cache;

    public GetAutoloadsResponseRepository(
            @Nonnull final AutoloadsHttpJobs autoloadsHttpJobs,
            @Nonnull final CurrentTimeProvider currentTimeProvider,
            @Nonnull final GetAutoloadsResponseCache cache) {
        this.autoloadsHttpJobs = autoloadsHttpJobs;
        this.currentTimeProvider = currentTimeProvider;
        this.cache = cache;
    }

    @Nonnull
    public JobResult<GetAutoloadsResponse> getAutoloads(@Nonnull final String accountId) {
        final GetAutoloadsResponse cached = cache.getAutoloadsResponse();
        // All three conditions must hold. For example, data downloaded at t=1000 for account A is
        // served to A until t=301000, but a request for account B always goes to the network.
        if (cached != null
                && accountId.equals(cache.getAccountId())
                && currentTimeProvider.provide() - cache.getDownloadTime() <= AUTOLOADS_VALIDITY_DURATION_MILLIS) {
            return new JobResult<>(cached, null);
        }
        return getFromNetwork(accountId);
    }

    /**
     * Fetches the account's autoloads and caches them.
     */
    @Nonnull
    public JobResult<GetAutoloadsResponse> getFromNetwork(@Nonnull final String accountId) {
        final JobResult<GetAutoloadsResponse> result = autoloadsHttpJobs.getAutoloads(accountId);
        if (!result.hasFailed()) {
            // Only successes are cached, so a failed fetch leaves the existing entry untouched and
            // returns the failure as is.
            cache.setCache(result.getSuccess(), accountId, currentTimeProvider.provide());
        }
        return result;
    }

    public void updateCachedData(@Nonnull final AutoloadInternal autoload, @Nonnull final String accountId) {
        // Updates for any other account are ignored so the cache never mixes accounts; the current
        // time is passed along with the autoload.
        if (accountId.equals(cache.getAccountId())) {
            cache.updateCache(autoload, accountId, currentTimeProvider.provide());
        }
    }

    /**
     * Called after a successful autoload creation so that the next getAutoloads goes to the
     * network instead of returning a list without the new autoload.
     */
    public void invalidateCache() {
        cache.invalidateCache();
    }
}
