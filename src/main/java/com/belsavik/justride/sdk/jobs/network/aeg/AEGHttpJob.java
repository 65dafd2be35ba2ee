/*
 * makeRequest runs four steps in a fixed order: fetch the common headers, add the AEG token to
 * them, build the URL from the host, brand and path, and send the request through a plain HTTP
 * job. A failure while fetching headers or the token is wrapped as an AEGHttpError with code 900.
 * A failure in the HTTP job is wrapped with code 200. On success the HttpResponse is returned
 * unchanged.
 */
package com.belsavik.justride.sdk.jobs.network.aeg;

import com.belsavik.justride.sdk.error.network.AEGHttpError;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Generic AEG HTTP job that sends requests with the AEG token as a bearer token in the header
 */
class AEGHttpJob {

    @Nonnull
    private final GetTokenJob getTokenJob;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull
    private final String host;
    @Nonnull
    private final String brandId;

    AEGHttpJob(
        @Nonnull GetTokenJob getTokenJob,
        @Nonnull CommonHeadersProvider commonHeadersProvider,
        @Nonnull PlainHttpJob2.Factory plainHttpJobFactory,
        @Nonnull String host,
        @Nonnull String brandId
    ) {
        this.getTokenJob = getTokenJob;
        this.commonHeadersProvider = commonHeadersProvider;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.host = host;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<HttpResponse> makeRequest(
        @Nonnull HttpMethod httpMethod,
        @Nonnull String path,
        @Nullable String requestBodyAsString
    ) {
        // The returned map is modified below when the Authorization header is added, so the
        // provider must return a mutable map; Map.put on an unmodifiable map throws
        // UnsupportedOperationException.
        JobResult<Map<String, String>> headersResult = commonHeadersProvider.provide();
        if (headersResult.hasFailed()) {
            return notifyUnexpectedError(headersResult.getFailure());
        }
        Map<String, String> headers = headersResult.getSuccess();

        // The token is fetched on every request rather than cached here, so its freshness depends
        // on GetTokenJob.
        JobResult<String> aegTokenResult = getTokenJob.getAEGToken();
        if (aegTokenResult.hasFailed()) {
            return notifyUnexpectedError(aegTokenResult.getFailure());
        }
        headers.put("Authorization", "Bearer " + aegTokenResult.getSuccess());

        // A new builder is created per call, so no URL state is shared between requests.
        String url = new AEGUrlBuilder().setHostname(host).setBrandId(brandId).setPath(path).build();

        JobResult<HttpResponse> httpJobResult = plainHttpJobFactory
            .create(url, httpMethod, headers, Collections.emptyMap(), convertBodyToBytes(requestBodyAsString))
            .execute();
        if (httpJobResult.hasFailed()) {
            return notifyHttpError(httpJobResult.getFailure());
        }

        return new JobResult<>(httpJobResult.getSuccess(), null);
    }

    @Nonnull
    private byte[] convertBodyToBytes(@Nullable String stringBody) {
        // A null body, as for a request with no payload, becomes an empty byte array rather than
        // null.
        String safeString = Objects.requireNonNullElse(stringBody,"");
        return safeString.getBytes(StandardCharsets.UTF_8);
    }

    @Nonnull
    private JobResult<HttpResponse> notifyUnexpectedError(com.belsavik.justride.sdk.error.Error failure) {
        AEGHttpError aegHttpError = new AEGHttpError(
            900, "Unexpected error.", failure
        );
        return new JobResult<>(null, aegHttpError);
    }

    @Nonnull
    private JobResult<HttpResponse> notifyHttpError(com.belsavik.justride.sdk.error.Error failure) {
        AEGHttpError aegHttpError = new AEGHttpError(
            200, "Underlying network error.", failure
        );
        return new JobResult<>(null, aegHttpError);
    }

}
