package com.belsavik.justride.sdk.models.storedvalue;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Options of a top-up: the 3DS versions the app supports, and either the threshold of an autoload
 * to create with it or the id of an autoload whose amount it updates.
 */
public class TopUpOptions {

    @Nullable
    private List<String> supported3DSVersions;
    @Nullable
    private Long autoloadThreshold;
    @Nullable
    private String autoloadIdToUpdate;

    @Nullable
    public List<String> getSupported3DSVersions() {
        return supported3DSVersions;
    }

    public void setSupported3DSVersions(@Nullable final List<String> supported3DSVersions) {
        this.supported3DSVersions = supported3DSVersions;
    }

    @Nullable
    public Long getAutoloadThreshold() {
        return autoloadThreshold;
    }

    public void setAutoloadThreshold(@Nullable final Long autoloadThreshold) {
        this.autoloadThreshold = autoloadThreshold;
    }

    @Nullable
    public String getAutoloadIdToUpdate() {
        return autoloadIdToUpdate;
    }

    public void setAutoloadIdToUpdate(@Nullable final String autoloadIdToUpdate) {
        this.autoloadIdToUpdate = autoloadIdToUpdate;
    }
}
