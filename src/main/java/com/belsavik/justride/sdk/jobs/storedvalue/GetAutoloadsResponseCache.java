/*
 * Holds one autoloads response together with the account id it belongs to and its download time,
 * each kept in its own volatile field. setCache replaces all three fields, and invalidateCache
 * resets them to null, null and 0. updateCache changes only an autoload that is already in the
 * held response, replacing that entry inside the response's own list. Equality and the hash cover
 * all three fields.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.GetAutoloadsResponse;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetAutoloadsResponseCache {
    @Nullable
    private volatile String accountId;

    @Nullable
    private volatile GetAutoloadsResponse autoloadsResponse;

    /**
     * Set to 0 whenever the cache is invalidated, including at construction.
     */
    private volatile long downloadTime;

    public GetAutoloadsResponseCache() {
        invalidateCache();
    }

    // NOTE: Only updates an autoload that is already cached.
    public void updateCache(
            @Nonnull AutoloadInternal autoload,
            @Nonnull String accountId,
            long downloadTime
    ) {
        // The volatile field is read once into a local, so a concurrent invalidateCache cannot
        // make the response null partway through this method.
        final GetAutoloadsResponse cachedResponse = autoloadsResponse;
        if (cachedResponse == null) {
            return;
        }

        // The account id and download time are overwritten before the search, so they change even
        // when no cached entry matches the given autoload.
        this.accountId = accountId;
        this.downloadTime = downloadTime;

        List<AutoloadInternal> internalAutoloads = cachedResponse.getAutoloads();
        for (int count = 0; count < internalAutoloads.size(); count++) {
            final AutoloadInternal currentCachedAutoload = internalAutoloads.get(count);

            // Entries are matched by svaAutoloadId; only the first match is replaced, and the
            // method then returns.
            if (currentCachedAutoload.getSvaAutoloadId().equals(autoload.getSvaAutoloadId())) {

                // The cached id and createdAt are kept, and every other field comes from the
                // argument. Because the list is changed in place, anyone holding the same response
                // object sees the update.
                internalAutoloads.set(
                        count,
                        new AutoloadInternal(
                                currentCachedAutoload.getSvaAutoloadId(),
                                autoload.getThreshold(),
                                autoload.getAmount(),
                                autoload.getStatus(),
                                autoload.getLastChargedAt(),
                                currentCachedAutoload.getCreatedAt(),
                                autoload.getUpdatedAt(),
                                autoload.getDeactivatedAt(),
                                autoload.getDeactivationReason()
                        )
                );
                return;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GetAutoloadsResponseCache that = (GetAutoloadsResponseCache) o;

        // Equality is by value over the response, account id and download time, so two caches
        // loaded with the same data at different times are not equal.
        return downloadTime == that.downloadTime
                && Objects.equals(autoloadsResponse, that.autoloadsResponse)
                && Objects.equals(accountId, that.accountId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(autoloadsResponse, accountId, downloadTime);
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public GetAutoloadsResponse getAutoloadsResponse() {
        return autoloadsResponse;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    /**
     * An empty cache is a null response, a null account id and a download time of 0.
     */
    public void invalidateCache() {
        autoloadsResponse = null;
        accountId = null;
        downloadTime = 0;
    }

    /**
     * A null response may be stored together with an account id; updateCache then does nothing
     * until a non-null response is set.
     */
    public void setCache(
            @Nullable GetAutoloadsResponse autoloadsResponse,
            @Nonnull String accountId,
            long downloadTime
    ) {
        this.autoloadsResponse = autoloadsResponse;
        this.accountId = accountId;
        this.downloadTime = downloadTime;
    }
}
