package com.belsavik.justride.sdk.internal.models.purchase;

/**
 * A product returned by a product lookup.
 */
public class Product {

    public Product() {
    }
}
