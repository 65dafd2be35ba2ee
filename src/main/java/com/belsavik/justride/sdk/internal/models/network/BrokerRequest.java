package com.belsavik.justride.sdk.internal.models.network;

/**
 * Base of the broker requests. It holds no state, so two requests of the same class are equal here.
 */
public class BrokerRequest {

    @Override
    public boolean equals(final Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
