package com.belsavik.justride.stubs.device;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Stand-in for the platform's background job runner: one daemon thread, jobs in order.
 */
public class StandInJobExecutor implements PlatformJobExecutor {

    private final ExecutorService executorService = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "sdk-jobs");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(final Supplier<JobResult<?>> job) {
        executorService.execute(job::get);
    }

    /** Waits until the jobs queued so far, and those they queued, have run. */
    public void awaitIdle() {
        try {
            executorService.submit(() -> { }).get();
            executorService.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
