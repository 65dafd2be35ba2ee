/*
 * Returns the app id stored in folder "ids", file "app_id". On first use it generates a random
 * UUID string, writes it there and returns it. A read or write failure is passed through as the
 * job's failure, with no id.
 */
package com.belsavik.justride.sdk.jobs.authentication.get;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * The id of this app installation: made once, then kept in the app's storage.
 */
public class GetAppIdJob {

    static final String FOLDER = "ids";
    static final String FILE_NAME = "app_id";

    @Nonnull
    private final PlatformFileStorage platformFileStorage;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;

    public GetAppIdJob(
            @Nonnull final PlatformFileStorage platformFileStorage,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator) {
        this.platformFileStorage = platformFileStorage;
        this.platformUUIDGenerator = platformUUIDGenerator;
    }

    /**
     * Synchronized so two concurrent calls on this instance cannot both find no file and then each
     * write a different id.
     */
    @Nonnull
    public synchronized JobResult<String> execute() {
        final Result<String> readResult = platformFileStorage.read(FOLDER, FILE_NAME);
        if (readResult.hasFailed()) {
            return new JobResult<>(null, readResult.getFailure());
        }
        // A successful read with a null value means no id is stored yet, so the code falls through
        // to generate one.
        if (readResult.getSuccess() != null) {
            return new JobResult<>(readResult.getSuccess(), null);
        }
        final String appId = platformUUIDGenerator.randomUUID();
        final Result<Void> writeResult = platformFileStorage.write(FOLDER, FILE_NAME, appId);
        // When the write fails, the generated id is dropped rather than returned, so a later call
        // generates a new one.
        if (writeResult.hasFailed()) {
            return new JobResult<>(null, writeResult.getFailure());
        }
        return new JobResult<>(appId, null);
    }
}
