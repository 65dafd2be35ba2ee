/*
 * Holds the primary autoload config read from the brand data file. It is null when the file gives
 * none.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import javax.annotation.Nullable;

/**
 * The autoload brand data file.
 */
public class AutoloadConfigResponse {

    @Nullable
    private AutoloadConfig primary;

    @Nullable
    public AutoloadConfig getPrimary() {
        return primary;
    }
}
