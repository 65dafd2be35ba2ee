/*
 * Builds the request header map from LocalEnvironmentInfo, either fetched through the use case or
 * passed in directly by the caller. A failure of the use case is passed through with no map. Each
 * call builds a new HashMap, so one caller's additions never reach another.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The headers every SDK request carries, made from the app and device details. The maps returned
 * are mutable, so callers can add their own headers.
 */
public class CommonHeadersProvider {

    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;

    public CommonHeadersProvider(@Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase) {
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
    }

    @Nonnull
    public JobResult<Map<String, String>> provide() {
        // The environment info is fetched again on every call, so headers reflect its current
        // values.
        final JobResult<LocalEnvironmentInfo> result = getLocalEnvironmentInfoUseCase.execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        return new JobResult<>(provide(result.getSuccess()), null);
    }

    @Nonnull
    public Map<String, String> provide(@Nonnull final LocalEnvironmentInfo localEnvironmentInfo) {
        final Map<String, String> headers = new HashMap<>();
        // Content-Type is always JSON, even for requests sent without a body.
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", localEnvironmentInfo.getUserAgent());
        headers.put("Accept-Language", localEnvironmentInfo.getLocale());
        headers.put("X-Brand-Id", localEnvironmentInfo.getBrandId());
        headers.put("X-Device-Id", localEnvironmentInfo.getDeviceId());
        // X-App-Id is left out when there is no app id, while the four values above are put even
        // if null, which HashMap accepts.
        if (localEnvironmentInfo.getAppId() != null) {
            headers.put("X-App-Id", localEnvironmentInfo.getAppId());
        }
        return headers;
    }
}
