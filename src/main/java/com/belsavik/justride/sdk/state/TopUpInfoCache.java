/*
 * Keeps fetched top-up info in a concurrent map keyed by the request id that each entry reports. A
 * later entry with the same id replaces the earlier one.
 */
package com.belsavik.justride.sdk.state;

import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The top-up info fetched so far, kept by top-up request id.
 */
public class TopUpInfoCache {

    @Nonnull
    private final Map<String, TopUpInfoInternal> topUpInfoById = new ConcurrentHashMap<>();

    public void addTopUpInfoInternal(@Nonnull final TopUpInfoInternal topUpInfoInternal) {
        // A null request id makes the ConcurrentHashMap throw a NullPointerException.
        topUpInfoById.put(topUpInfoInternal.getTopUpRequestId(), topUpInfoInternal);
    }

    @Nullable
    public TopUpInfoInternal getTopUpInfoInternal(@Nonnull final String topUpRequestId) {
        return topUpInfoById.get(topUpRequestId);
    }
}
