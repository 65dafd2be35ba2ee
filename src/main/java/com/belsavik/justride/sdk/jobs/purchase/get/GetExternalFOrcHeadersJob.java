package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;

import javax.annotation.Nonnull;

/**
 * The FOrc headers for a request the app sends itself.
 */
public class GetExternalFOrcHeadersJob {

    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;

    public GetExternalFOrcHeadersJob(@Nonnull final CommonHeadersProvider commonHeadersProvider) {
        this.commonHeadersProvider = commonHeadersProvider;
    }
}
