package com.belsavik.justride.sdk.models.storedvalue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum AutoloadStatus {
    ACTIVE,
    INACTIVE,
    UNKNOWN;

    /**
     * The status of the given name, or UNKNOWN for a null or unrecognised name.
     */
    @Nonnull
    public static AutoloadStatus valueOfOrUnknown(@Nullable final String name) {
        for (final AutoloadStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
