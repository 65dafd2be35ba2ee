package com.belsavik.justride.sdk.platform.time;

/**
 * Monotonic time in milliseconds, for measuring durations; unaffected by clock changes.
 */
public class AbsoluteTimeProvider {

    public long provide() {
        return System.nanoTime() / 1_000_000L;
    }
}
