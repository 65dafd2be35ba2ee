package com.belsavik.justride.sdk.jobs;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * The outcome of a job: a success value, or a failure when the job failed.
 */
public class JobResult<T> {

    @Nullable
    private final T success;
    @Nullable
    private final Error failure;

    public JobResult(@Nullable final T success, @Nullable final Error failure) {
        this.success = success;
        this.failure = failure;
    }

    public boolean hasFailed() {
        return failure != null;
    }

    @Nullable
    public T getSuccess() {
        return success;
    }

    @Nullable
    public Error getFailure() {
        return failure;
    }
}
