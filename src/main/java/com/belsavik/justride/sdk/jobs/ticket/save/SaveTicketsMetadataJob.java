/*
 * Serialises LocalTicketsMetadata to JSON and writes it to the folder and file named on
 * GetTicketsMetadataJob, so the reader finds it there.
 */
package com.belsavik.justride.sdk.jobs.ticket.save;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Writes the tickets metadata to the app's storage, where {@link GetTicketsMetadataJob} reads it.
 */
public class SaveTicketsMetadataJob {

    @Nonnull private final PlatformFileStorage platformFileStorage;
    @Nonnull private final JsonConverter jsonConverter;

    public SaveTicketsMetadataJob(
            @Nonnull final PlatformFileStorage platformFileStorage, @Nonnull final JsonConverter jsonConverter) {
        this.platformFileStorage = platformFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<Void> execute(@Nonnull final LocalTicketsMetadata localTicketsMetadata) {
        try {
            // The metadata is converted before the write starts, so a JSONException means nothing
            // is written. The storage result is returned unchanged.
            return platformFileStorage.write(GetTicketsMetadataJob.FOLDER, GetTicketsMetadataJob.FILE_NAME,
                    jsonConverter.convert(localTicketsMetadata));
        } catch (final JSONException e) {
            // A serialisation failure becomes a JsonError that keeps the exception message.
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
