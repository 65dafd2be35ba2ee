/*
 * Reads the tickets metadata from a single JSON file and parses it into LocalTicketsMetadata.
 * There are three outcomes: a storage failure is passed on unchanged, an absent file gives default
 * metadata, and a parse error becomes a JsonError.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the tickets metadata from the app's storage; nothing stored yet gives empty metadata.
 */
public class GetTicketsMetadataJob {

    /**
     * SaveTicketsMetadataJob writes to this folder and file name. Changing either one moves where
     * both jobs look, and metadata saved before the change would no longer be found.
     */
    public static final String FOLDER = "tickets";
    public static final String FILE_NAME = "tickets_metadata.json";

    @Nonnull private final PlatformFileStorage platformFileStorage;
    @Nonnull private final JsonConverter jsonConverter;

    public GetTicketsMetadataJob(
            @Nonnull final PlatformFileStorage platformFileStorage, @Nonnull final JsonConverter jsonConverter) {
        this.platformFileStorage = platformFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<LocalTicketsMetadata> execute() {
        final Result<String> readResult = platformFileStorage.read(FOLDER, FILE_NAME);
        if (readResult.hasFailed()) {
            return new JobResult<>(null, readResult.getFailure());
        }
        // A successful read with a null value means nothing has been stored yet. It gives metadata
        // with an empty list, zeros and a null, not an error.
        if (readResult.getSuccess() == null) {
            return new JobResult<>(new LocalTicketsMetadata(Collections.emptyList(), 0, null, 0), null);
        }
        try {
            return new JobResult<>(jsonConverter.convert(readResult.getSuccess(), LocalTicketsMetadata.class), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
