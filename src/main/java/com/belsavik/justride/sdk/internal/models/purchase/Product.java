package com.belsavik.justride.sdk.internal.models.purchase;

/**
 * A product returned by a product lookup. It holds no state, so two products are equal, as broker
 * responses are.
 */
public class Product {

    public Product() {
    }

    @Override
    public boolean equals(final Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
