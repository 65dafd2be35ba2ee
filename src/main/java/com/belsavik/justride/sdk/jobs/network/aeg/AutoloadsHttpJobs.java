/*
 * Offers get, create, update and delete calls on an account's autoloads path, each routed through
 * one private request method. request converts any body to JSON and sends it through an AEGHttpJob
 * built in the constructor from the token job, headers provider, HTTP factory, host and brand id.
 * It then converts the response JSON to the requested type. Failures go through mapError before
 * they are returned, and a JSONException from either conversion gives a JsonError.
 */
package com.belsavik.justride.sdk.jobs.network.aeg;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadUpdateRequestBody;
import com.belsavik.justride.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.models.common.Money;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * An account's autoloads on the AEG server. A server error code found in a failure is mapped by
 * {@link AutoloadsHttpErrorMapper}; other failures come back as AEGHttpJob gives them.
 */
public class AutoloadsHttpJobs {

    @Nonnull
    private final AEGHttpJob aegHttpJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    /**
     * Created per instance with no arguments; only mapError uses it.
     */
    @Nonnull
    private final AutoloadsHttpErrorMapper errorMapper = new AutoloadsHttpErrorMapper();

    public AutoloadsHttpJobs(
            @Nonnull final GetTokenJob getTokenJob,
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final String host,
            @Nonnull final String brandId) {
        this.aegHttpJob = new AEGHttpJob(getTokenJob, commonHeadersProvider, plainHttpJobFactory, host, brandId);
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<GetAutoloadsResponse> getAutoloads(@Nonnull final String accountId) {
        // The body is null, so no JSON is built and the GET is sent without one.
        return request(HttpMethod.GET, getPath(accountId), null, GetAutoloadsResponse.class);
    }

    @Nonnull
    public JobResult<AutoloadInternal> createAutoload(
            @Nonnull final String accountId,
            @Nonnull final Money threshold,
            @Nonnull final Money amount) {
        // Map.of builds the body with keys "threshold" and "amount" and rejects null values, so
        // both amounts must be present.
        return request(HttpMethod.POST, getPath(accountId), Map.of("threshold", threshold, "amount", amount),
                AutoloadInternal.class);
    }

    @Nonnull
    public JobResult<AutoloadInternal> updateAutoload(
            @Nonnull final String accountId,
            @Nonnull final String autoloadId,
            @Nonnull final AutoloadUpdateRequestBody requestBody) {
        // autoloadId is appended as is, without URL encoding; account "a1" and autoload "x9" give
        // "/accounts/a1/autoloads/x9".
        return request(HttpMethod.PUT, getPath(accountId) + "/" + autoloadId, requestBody, AutoloadInternal.class);
    }

    @Nonnull
    public JobResult<Void> deleteAutoload(@Nonnull final String accountId, @Nonnull final String autoloadId) {
        return request(HttpMethod.DELETE, getPath(accountId) + "/" + autoloadId, null, Void.class);
    }

    @Nonnull
    private static String getPath(@Nonnull final String accountId) {
        // For example, account "a1" gives "/accounts/a1/autoloads", which the AEG job puts after
        // the brand id.
        return "/accounts/" + accountId + "/autoloads";
    }

    @Nonnull
    private <T> JobResult<T> request(
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final String path,
            @Nullable final Object body,
            @Nonnull final Class<T> responseType) {
        try {
            // A null body stays null and is never converted, so requests without a body send no
            // JSON.
            final JobResult<HttpResponse> result =
                    aegHttpJob.makeRequest(httpMethod, path, body == null ? null : jsonConverter.convert(body));
            if (result.hasFailed()) {
                return new JobResult<>(null, mapError(result.getFailure()));
            }
            // Void requests ignore the response body entirely, so a delete succeeds on any 2xx
            // answer, even an empty one.
            if (responseType == Void.class) {
                return new JobResult<>(null, null);
            }
            return new JobResult<>(jsonConverter.convert(result.getSuccess().getBody(), responseType), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private Error mapError(@Nonnull final Error error) {
        // Walks the cause chain from the outer error and stops at the first HttpError that has a
        // non-null server error code. Its getCode value and that server code go to the mapper. For
        // example, an outer Error whose cause is such an HttpError is mapped using the cause.
        for (Error cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpError && ((HttpError) cause).getErrorCode() != null) {
                return errorMapper.mapHttpError(cause.getCode(), ((HttpError) cause).getErrorCode());
            }
        }
        // With no such HttpError anywhere in the chain, the failure is returned unchanged rather
        // than wrapped.
        return error;
    }
}
