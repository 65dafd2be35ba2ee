package com.belsavik.justride.sdk.jobs.network.forc;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob2;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Sends requests to the FOrc host with the common headers, and answers with the response body. A
 * non-2xx answer fails with the HttpError of {@link PlainHttpJob2}.
 */
public class FOrcHttpJob {

    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull
    private final String host;

    public FOrcHttpJob(
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final String host) {
        this.commonHeadersProvider = commonHeadersProvider;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.host = host;
    }

    @Nonnull
    public JobResult<String> makeRequest(@Nonnull final HttpMethod httpMethod, @Nonnull final String path) {
        // No body, account id or location, so only the common headers are sent.
        return makeRequest(httpMethod, path, null, null, null);
    }

    @Nonnull
    public JobResult<String> makeRequest(
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final String path,
            @Nullable final String body,
            @Nullable final String lastKnownLocation) {
        // The account id is null here, so no X-Account-Id header is added.
        return makeRequest(httpMethod, path, body, null, lastKnownLocation);
    }

    /**
     * The account id and the last known location go in headers when given.
     */
    @Nonnull
    public JobResult<String> makeRequest(
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final String path,
            @Nullable final String body,
            @Nullable final String accountId,
            @Nullable final String lastKnownLocation) {
        // If the common headers can't be had, no request is made and the provider's failure is
        // returned with a null success.
        final JobResult<Map<String, String>> headersResult = commonHeadersProvider.provide();
        if (headersResult.hasFailed()) {
            return new JobResult<>(null, headersResult.getFailure());
        }
        final Map<String, String> headers = headersResult.getSuccess();
        // The extra headers are put into the map the provider returned, in place; each is added
        // only when its value is non-null.
        if (accountId != null) {
            headers.put("X-Account-Id", accountId);
        }
        if (lastKnownLocation != null) {
            headers.put("X-Last-Known-Location", lastKnownLocation);
        }
        return plainHttpJobFactory.create("https://" + host + path, httpMethod, headers, body).execute();
    }
}
