package com.belsavik.justride.sdk.service_locator;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Holds the SDK's services. A service is found by its own class or by any type it extends or
 * implements; the first one added wins.
 */
public class ServiceLocator {

    @Nonnull
    private final List<Object> services = new ArrayList<>();

    public synchronized void addService(@Nonnull final Object service) {
        services.add(service);
    }

    @Nonnull
    public synchronized <T> T get(@Nonnull final Class<T> type) {
        for (final Object service : services) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        throw new IllegalStateException("No service registered for " + type.getName());
    }
}
