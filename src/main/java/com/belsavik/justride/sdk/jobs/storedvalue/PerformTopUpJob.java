/*
 * Sends stored-value top-up requests to TOP_UP_V1 or TOP_UP_V2, chosen by the overload that
 * matches the request type. Each overload serializes its request to JSON and sends it, with the
 * account id and the last known location, to the endpoint path plus brand id. It then parses the
 * reply into the matching response type. HTTP failures go through a "stored_value" error mapper,
 * and JSON failures become a JsonError.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.storedvalue.StoredValueError;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequestV1;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequestV2;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueResponseV1;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueResponseV2;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.HttpErrorMapper;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.platform.geolocation.PlatformGeolocationService;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Wraps calls to the FOrc top up endpoints, adding the last known location to the request and
 * mapping errors.
 */
public class PerformTopUpJob {

    @Nonnull
    private final PlatformGeolocationService platformGeolocationService;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final FOrcHttpJob fOrcHttpJob;
    @Nonnull
    private final String brandId;

    public PerformTopUpJob(
            @Nonnull final PlatformGeolocationService platformGeolocationService,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final FOrcHttpJob fOrcHttpJob,
            @Nonnull final String brandId) {
        this.platformGeolocationService = platformGeolocationService;
        this.jsonConverter = jsonConverter;
        this.fOrcHttpJob = fOrcHttpJob;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<TopUpStoredValueResponseV1> topUpStoredValueAccount(
            @Nonnull final String accountId,
            @Nonnull final TopUpStoredValueRequestV1 topUpRequest) {

        // One catch covers both serializing the request and parsing the response, so a JSON
        // problem on either side returns a JsonError with the exception message. An HTTP failure
        // returns before the parse step.
        try {
            final String topUpRequestString = jsonConverter.convert(topUpRequest);

            // Sends the endpoint's HTTP method, the path with "/" and the brand id appended, the
            // JSON body, and the account id. It also sends the location that
            // PlatformGeolocationService reports as last known at this moment.
            final JobResult<String> topUpJobResult = fOrcHttpJob.makeRequest(
                    FOrcEndpoint.TOP_UP_V1.getHttpMethod(),
                    FOrcEndpoint.TOP_UP_V1.getPath() + "/" + brandId,
                    topUpRequestString,
                    accountId,
                    platformGeolocationService.getLastKnownLocation());

            if (topUpJobResult.hasFailed()) {
                return mapAndNotifyHttpError(topUpJobResult.getFailure());
            }

            final String topUpResponseString = topUpJobResult.getSuccess();
            final TopUpStoredValueResponseV1 topUpResponse =
                    jsonConverter.convert(
                            topUpResponseString, TopUpStoredValueResponseV1.class);

            return new JobResult<>(topUpResponse, null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    public JobResult<TopUpStoredValueResponseV2> topUpStoredValueAccount(
            @Nonnull final String accountId,
            @Nonnull final TopUpStoredValueRequestV2 topUpRequest) {

        try {
            final String topUpRequestString = jsonConverter.convert(topUpRequest);

            final JobResult<String> topUpJobResult = fOrcHttpJob.makeRequest(
                    FOrcEndpoint.TOP_UP_V2.getHttpMethod(),
                    FOrcEndpoint.TOP_UP_V2.getPath() + "/" + brandId,
                    topUpRequestString,
                    accountId,
                    platformGeolocationService.getLastKnownLocation());

            if (topUpJobResult.hasFailed()) {
                return mapAndNotifyHttpError(topUpJobResult.getFailure());
            }

            final String topUpResponseString = topUpJobResult.getSuccess();
            final TopUpStoredValueResponseV2 topUpResponse =
                    jsonConverter.convert(
                            topUpResponseString, TopUpStoredValueResponseV2.class);

            return new JobResult<>(topUpResponse, null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private <T> JobResult<T> mapAndNotifyHttpError(@Nonnull final Error httpJobError) {
        final Error mappedError = new HttpErrorMapper.Builder("stored_value")
                .addErrorMapping(
                        "SVA_ALTERED",
                        StoredValueError.CODE_STORED_VALUE_ALTERED)
                .build()
                .mapError(httpJobError);

        return new JobResult<>(null, mappedError);
    }
}
