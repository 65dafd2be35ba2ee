package com.belsavik.justride.sdk.platform.storage;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * The outcome of a platform call, shaped like {@link JobResult}.
 */
public class Result<T> extends JobResult<T> {

    public Result(@Nullable final T success, @Nullable final Error failure) {
        super(success, failure);
    }
}
