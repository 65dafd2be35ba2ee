/*
 * Sends a barcode request as a JSON POST to a caller-given URL with the common headers, and turns
 * the reply into an InCommBarcodeResponse. Three steps can each end the call with a failed
 * JobResult: getting the headers, running the HTTP call and parsing the body. Both serialising the
 * request and parsing the reply go through the JsonConverter, and a JSONException from either is
 * reported as a JsonError carrying the exception's message.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeRequest;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;

import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Posts a barcode request to the InComm option's URL and reads the barcode it answers with.
 */
public class GetInCommBarcodePayloadJob {

    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;

    public GetInCommBarcodePayloadJob(
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final CommonHeadersProvider commonHeadersProvider) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.jsonConverter = jsonConverter;
        this.commonHeadersProvider = commonHeadersProvider;
    }

    @Nonnull
    public JobResult<InCommBarcodeResponse> getIncommBarcodePayload(
            @Nonnull final InCommBarcodeRequest request,
            @Nonnull final String url) {
        // Headers come first, so a header failure stops the call before any network traffic.
        final JobResult<Map<String, String>> headersResult = commonHeadersProvider.provide();
        if (headersResult.hasFailed()) {
            return new JobResult<>(null, headersResult.getFailure());
        }
        try {
            // The request is serialised before the job is created, so a serialisation error lands
            // in the catch below without any HTTP call being made.
            final JobResult<String> result = plainHttpJobFactory
                    .create(url, HttpMethod.POST, headersResult.getSuccess(), jsonConverter.convert(request))
                    .execute();
            if (result.hasFailed()) {
                // HTTP failures are passed through unchanged; only a successful body is parsed.
                return new JobResult<>(null, result.getFailure());
            }
            // Parsing may also throw JSONException, which the catch below turns into a JsonError.
            return new JobResult<>(jsonConverter.convert(result.getSuccess(), InCommBarcodeResponse.class), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
