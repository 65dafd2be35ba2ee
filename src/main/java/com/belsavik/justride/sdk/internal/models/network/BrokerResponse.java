package com.belsavik.justride.sdk.internal.models.network;

/**
 * Base of the broker responses. It holds no state, so two responses of the same class are equal
 * here.
 */
public class BrokerResponse {

    @Override
    public boolean equals(final Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
