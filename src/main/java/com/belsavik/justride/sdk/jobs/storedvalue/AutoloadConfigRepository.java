/*
 * Caches the primary autoload configuration parsed from brand data. It loads that data from local
 * storage first and from the network when storage fails or the cached copy is more than an hour
 * old. getPrimaryAutoloadConfig initialises once while downloadDate still holds the epoch
 * sentinel, refreshes from the network when the data has expired, then reads the cached response.
 * Data from both sources passes through setCachedData, which keeps new data only when its download
 * time is later than the cached one, so an older copy never replaces newer data. The cached fields
 * are volatile and the final write is synchronized, so concurrent callers may each fetch, but the
 * newest download time wins.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.brand_data.BrandDataError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.internal.models.brand_data.BrandData;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadConfigResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.brand_data.get.BrandDataFileNames;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;
import com.belsavik.justride.sdk.jobs.network.brand_data.BrandDataEndpoint;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * This class holds the current state of the autoload data received from the autoload brand data endpoint.
 */
public class AutoloadConfigRepository {

    // One hour.
    static final Long AUTOLOAD_BRAND_DATA_VALIDITY_DURATION_MILLIS = 3600000L;

    @Nonnull
    private final GetBrandDataFromStorageJob getBrandDataFromStorageJob;

    @Nonnull
    private final GetBrandDataFromNetworkJob getBrandDataFromNetworkJob;

    @Nonnull
    private final JsonConverter jsonConverter;

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    /**
     * Stays null before any load, and is set to null after a network not-found result, which
     * callers receive as a null success.
     */
    @Nullable
    private volatile AutoloadConfigResponse autoloadConfigResponse;

    /**
     * The epoch value set in the constructor means nothing has been loaded yet, and
     * initialiseRepository relies on it.
     */
    @Nonnull
    private volatile Date downloadDate;

    public AutoloadConfigRepository(
            @Nonnull GetBrandDataFromStorageJob getBrandDataFromStorageJob,
            @Nonnull GetBrandDataFromNetworkJob.Factory getBrandDataFromNetworkJobFactory,
            @Nonnull JsonConverter jsonConverter,
            @Nonnull CurrentTimeProvider currentTimeProvider
    ) {
        this.getBrandDataFromStorageJob = getBrandDataFromStorageJob;
        this.jsonConverter = jsonConverter;
        this.currentTimeProvider = currentTimeProvider;

        this.downloadDate = new Date(0L);

        // The network job is built once for the autoload endpoint with the same autoload file name
        // that getFromLocalStorage reads.
        getBrandDataFromNetworkJob = getBrandDataFromNetworkJobFactory
                .create(
                        BrandDataEndpoint.AUTOLOAD,
                        Folder.getBrandDataFolderName(),
                        BrandDataFileNames.getAutoloadFileName()
                );
    }

    /**
     * Returns the current state of the primary autoload config if it has not expired.
     * Retrieves the autoload data from the network if it has expired.
     * <p>
     * Due to caching this job can return a null value where the success response is null.
     */
    @Nonnull
    public JobResult<AutoloadConfig> getPrimaryAutoloadConfig() {

        // The failure from initialisation is already a BrandDataError, so it is passed on without
        // wrapping it again.
        JobResult<Void> initialiseResult = initialiseRepository();
        if (initialiseResult.hasFailed()) {
            return new JobResult<>(null, initialiseResult.getFailure());
        }

        // Storage data is judged by its own download time, so a stored copy older than an hour
        // triggers a network fetch straight after initialisation.
        if (hasAutoloadBrandDataExpired()) {
            final JobResult<Void> getFromNetworkResult = getFromNetwork();
            if (getFromNetworkResult.hasFailed()) {
                return notifyError(
                        BrandDataError.CODE_FAILED_LOADING_AUTOLOAD_FROM_NETWORK,
                        getFromNetworkResult.getFailure()
                );
            }
        }
        // The volatile field is read once into a local, so a concurrent write cannot change the
        // value between the null check and getPrimary.
        final AutoloadConfigResponse cachedResponse = autoloadConfigResponse;
        if (cachedResponse == null) {
            return new JobResult<>(null, null);
        }
        return new JobResult<>(cachedResponse.getPrimary(), null);
    }

    @Nonnull
    private JobResult<Void> initialiseRepository() {
        // Any time after the epoch means a load has already succeeded, including a not-found
        // result, which stores the current time.
        if (downloadDate.getTime() > 0) {
            return new JobResult<>(null, null);
        }

        // A missing stored copy and a stored copy that fails to parse both fall back to the
        // network.
        if (getFromLocalStorage().hasFailed()) {
            final JobResult<Void> getFromNetworkResult = getFromNetwork();
            if (getFromNetworkResult.hasFailed()) {
                return notifyError(
                        BrandDataError.CODE_FAILED_LOADING_AUTOLOAD_FROM_NETWORK,
                        getFromNetworkResult.getFailure()
                );
            }
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> getFromLocalStorage() {

        final JobResult<BrandData> localStorageResult = getBrandDataFromStorageJob
                .getBrandData(BrandDataFileNames.getAutoloadFileName());
        if (localStorageResult.hasFailed()) {
            return new JobResult<>(null, localStorageResult.getFailure());
        }
        return setCachedData(localStorageResult.getSuccess());
    }

    @Nonnull
    private JobResult<Void> getFromNetwork() {
        final JobResult<BrandData> networkResult = getBrandDataFromNetworkJob.execute();
        if (networkResult.hasFailed()) {
            // A not-found response is cached as no config stamped with the current time, so it
            // counts as success and is not requested again for an hour.
            if (networkResult.getFailure().containsError("network.http", HttpError.CODE_NOT_FOUND)) {
                return setCachedData(null, new Date(currentTimeProvider.provide()));
            } else {
                return new JobResult<>(null, networkResult.getFailure());
            }
        }

        BrandData newBrandData = networkResult.getSuccess();
        return setCachedData(newBrandData);
    }

    @Nonnull
    private JobResult<Void> setCachedData(@Nonnull BrandData brandData) {
        final String brandDataJson = brandData.getData();
        // Expiry is measured from this stored download time, not from the moment the data is read.
        Date downloadDate = brandData.getDownloadDate();

        try {
            return setCachedData(
                    jsonConverter.convert(brandDataJson, AutoloadConfigResponse.class),
                    downloadDate
            );
        } catch (JSONException jsonException) {
            // The brand data is not a valid autoload config.
            return notifyUnexpectedError(new JsonError(jsonException
                    .getMessage()));
        }
    }

    @Nonnull
    private synchronized JobResult<Void> setCachedData(
            @Nullable AutoloadConfigResponse autoloadConfigResponse,
            @Nonnull Date downloadDate
    ) {
        // Equal or earlier times are ignored but still reported as success: with a cached time of
        // 5000 ms, an incoming 5000 or 4000 keeps the cached data.
        if (downloadDate.getTime() <= this.downloadDate.getTime()) {
            return new JobResult<>(null, null);
        }
        this.autoloadConfigResponse = autoloadConfigResponse;
        this.downloadDate = downloadDate;
        return new JobResult<>(null, null);
    }

    private boolean hasAutoloadBrandDataExpired() {
        final long localDownloadDateMillis = downloadDate.getTime();
        // Example: data downloaded at 1,000,000 ms expires after 4,600,000 ms. With the epoch
        // sentinel the expiry is 3,600,000 ms, so the data always counts as expired.
        final long expiryDateMillis = localDownloadDateMillis + AUTOLOAD_BRAND_DATA_VALIDITY_DURATION_MILLIS;
        return currentTimeProvider.provide() > expiryDateMillis;
    }

    @Nonnull
    private <T> JobResult<T> notifyError(@Nonnull Integer errorCode,
            @Nullable com.belsavik.justride.sdk.error.Error cause) {
        BrandDataError brandDataError =
                new BrandDataError(errorCode, cause);
        return new JobResult<>(null, brandDataError);
    }

    @Nonnull
    private <T> JobResult<T> notifyUnexpectedError(@Nonnull com.belsavik.justride.sdk.error.Error cause) {
        // Errors already in the brand_data domain are returned as they are, and all others are
        // wrapped as code 900 with the original error as the cause.
        if (cause.getDomain().equals("brand_data")) {
            return new JobResult<>(null, cause);
        } else {
            BrandDataError brandError =
                    new BrandDataError(900, "Unexpected error.", cause);
            return new JobResult<>(null, brandError);
        }
    }
}
