package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * An account's autoloads. The list is changed in place by GetAutoloadsResponseCache.
 */
public class GetAutoloadsResponse {

    @Nonnull
    private List<AutoloadInternal> autoloads;

    @Nonnull
    public List<AutoloadInternal> getAutoloads() {
        return autoloads;
    }
}
