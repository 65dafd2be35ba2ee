package com.belsavik.justride.sdk.jobs.brand_data.get;

import javax.annotation.Nonnull;

/**
 * The names brand data files are stored under.
 */
public class BrandDataFileNames {

    @Nonnull
    public static String getAutoloadFileName() {
        return "autoload.json";
    }
}
