package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

/**
 * Finds cached top-up info by its top-up request id.
 */
public class GetTopUpInfoInternalByIdJob {

    @Nonnull
    private final TopUpInfoCache topUpInfoCache;

    public GetTopUpInfoInternalByIdJob(@Nonnull final TopUpInfoCache topUpInfoCache) {
        this.topUpInfoCache = topUpInfoCache;
    }
}
