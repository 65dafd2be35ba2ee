package com.belsavik.justride.sdk.jobs.network.brand_data;

import javax.annotation.Nonnull;

/**
 * The brand data files the brand-data host serves, by their path under the brand.
 */
public enum BrandDataEndpoint {
    AUTOLOAD("autoload");

    @Nonnull
    private final String path;

    BrandDataEndpoint(@Nonnull final String path) {
        this.path = path;
    }

    @Nonnull
    public String getPath() {
        return path;
    }
}
