/*
 * Reads the named file from the brand data folder and converts its JSON text back to a BrandData.
 * Storage failures pass through, a missing file gives an Error of domain "storage" with code 101,
 * and a parse failure gives a JsonError.
 */
package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.brand_data.BrandData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads a brand data file, with its download date, as GetBrandDataFromNetworkJob stored it. A file
 * that is not stored is a failure.
 */
public class GetBrandDataFromStorageJob {

    @Nonnull
    private final PlatformFileStorage platformFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;

    public GetBrandDataFromStorageJob(
            @Nonnull final PlatformFileStorage platformFileStorage,
            @Nonnull final JsonConverter jsonConverter) {
        this.platformFileStorage = platformFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<BrandData> getBrandData(@Nonnull final String fileName) {
        // The folder comes from Folder, not the caller, so a file is found only if the network job
        // was created with that same folder name.
        final Result<String> readResult = platformFileStorage.read(Folder.getBrandDataFolderName(), fileName);
        if (readResult.hasFailed()) {
            return new JobResult<>(null, readResult.getFailure());
        }
        // A successful read with a null value is how storage reports a file that does not exist.
        if (readResult.getSuccess() == null) {
            // For example, an absent "autoload.json" gives the message "autoload.json is not
            // stored.".
            return new JobResult<>(null, new Error("storage", 101, fileName + " is not stored.", null));
        }
        try {
            return new JobResult<>(jsonConverter.convert(readResult.getSuccess(), BrandData.class), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
