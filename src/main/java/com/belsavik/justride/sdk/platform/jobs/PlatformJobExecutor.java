package com.belsavik.justride.sdk.platform.jobs;

import com.belsavik.justride.sdk.jobs.JobResult;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

/**
 * Runs jobs in the background, handed in by the app.
 */
public interface PlatformJobExecutor {

    void execute(@Nonnull Supplier<JobResult<?>> job);
}
