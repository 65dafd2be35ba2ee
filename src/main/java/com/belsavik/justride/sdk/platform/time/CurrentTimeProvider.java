package com.belsavik.justride.sdk.platform.time;

/**
 * Wall-clock time in milliseconds since the epoch.
 */
public class CurrentTimeProvider {

    public long provide() {
        return System.currentTimeMillis();
    }
}
