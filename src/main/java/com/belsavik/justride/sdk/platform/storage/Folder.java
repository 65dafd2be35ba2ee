package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * The folders of the app's file storage that the SDK writes to.
 */
public class Folder {

    @Nonnull
    public static String getBrandDataFolderName() {
        return "brand_data";
    }
}
