/*
 * Keeps pending autoloads in a concurrent map keyed by order id, so callers on different threads
 * can add, look up and remove them. Adding under an order id that is already present replaces the
 * earlier entry.
 */
package com.belsavik.justride.sdk.state;

import com.belsavik.justride.sdk.internal.models.storedvalue.PendingAutoload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Autoloads waiting for their top-up to complete, kept by order id.
 */
public class PendingAutoloadCache {

    @Nonnull
    private final Map<String, PendingAutoload> pendingAutoloadByOrderId = new ConcurrentHashMap<>();

    public void addPendingAutoload(@Nonnull final String orderId, @Nonnull final PendingAutoload pendingAutoload) {
        pendingAutoloadByOrderId.put(orderId, pendingAutoload);
    }

    @Nullable
    public PendingAutoload getPendingAutoload(@Nonnull final String orderId) {
        // Answers null when nothing was added for the order id, or when it was already removed.
        return pendingAutoloadByOrderId.get(orderId);
    }

    public void removePendingAutoload(@Nonnull final String orderId) {
        pendingAutoloadByOrderId.remove(orderId);
    }
}
