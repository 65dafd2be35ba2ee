/*
 * Keeps four collaborators in final fields that the constructor sets once and never changes: the
 * login-status use case, the ETA HTTP jobs, the JSON converter and the API entitlements.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.eta.ETAHttpJobs;

import javax.annotation.Nonnull;

/**
 * The signed-in account's stored-value details from the ETA server.
 */
public class GetStoredValueInfoUseCase {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final ETAHttpJobs etaHttpJobs;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    public GetStoredValueInfoUseCase(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final ETAHttpJobs etaHttpJobs,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final ApiEntitlements apiEntitlements) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.etaHttpJobs = etaHttpJobs;
        this.jsonConverter = jsonConverter;
        this.apiEntitlements = apiEntitlements;
    }
}
