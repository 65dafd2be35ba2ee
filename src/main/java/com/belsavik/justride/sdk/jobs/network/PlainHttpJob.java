/*
 * Adapts PlainHttpJob2 for callers with a string body. The factory encodes the body as UTF-8,
 * turns a null body into an empty one and sends no query parameters. execute passes failures
 * through unchanged and, on success, returns only the response body text.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A request with a text body that answers with the response body, sent by {@link PlainHttpJob2}.
 */
public class PlainHttpJob {

    @Nonnull
    private final PlainHttpJob2 plainHttpJob2;

    /**
     * Private, so each instance comes from Factory.create and wraps exactly one PlainHttpJob2
     * request.
     */
    private PlainHttpJob(@Nonnull final PlainHttpJob2 plainHttpJob2) {
        this.plainHttpJob2 = plainHttpJob2;
    }

    @Nonnull
    public JobResult<String> execute() {
        final JobResult<HttpResponse> result = plainHttpJob2.execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        // Only the body is kept; the rest of the HttpResponse is dropped here.
        return new JobResult<>(result.getSuccess().getBody(), null);
    }

    public static class Factory {

        @Nonnull
        private final PlainHttpJob2.Factory plainHttpJob2Factory;

        public Factory(@Nonnull final PlainHttpJob2.Factory plainHttpJob2Factory) {
            this.plainHttpJob2Factory = plainHttpJob2Factory;
        }

        @Nonnull
        public PlainHttpJob create(
                @Nonnull final String url,
                @Nonnull final HttpMethod httpMethod,
                @Nonnull final Map<String, String> headers,
                @Nullable final String body) {
            // An empty array matters, because PlainHttpJob2 writes a body only when it has bytes,
            // so a null body sends none.
            final byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            return new PlainHttpJob(
                    plainHttpJob2Factory.create(url, httpMethod, headers, Collections.emptyMap(), bytes));
        }
    }
}
