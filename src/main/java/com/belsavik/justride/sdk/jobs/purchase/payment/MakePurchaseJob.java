package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.HttpErrorMapper;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.platform.geolocation.PlatformGeolocationService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Sends purchase requests to the FOrc endpoints and parses the responses. A successful HTTP call
 * also triggers a ticket sync.
 */
public class MakePurchaseJob {
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    @Nonnull
    private final PlatformGeolocationService platformGeolocationService;
    @Nonnull
    private final String brandId;

    public MakePurchaseJob(
        @Nonnull final JsonConverter jsonConverter,
        @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
        @Nonnull final FOrcHttpJob forcHttpJob,
        @Nonnull final PlatformGeolocationService platformGeolocationService,
        @Nonnull final String brandId
    ) {
        this.jsonConverter = jsonConverter;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.forcHttpJob = forcHttpJob;
        this.platformGeolocationService = platformGeolocationService;
        this.brandId = brandId;
    }

    /**
     * The purchase flow for purchases made with a card (V1 endpoint).
     *
     * @param subBrandId      a sub-brand. Can be null.
     * @param purchaseRequest the purchase request.
     * @return a generated result.
     */
    @Nonnull
    JobResult<PurchaseResponseV1> purchaseWithCardV1(
        @Nullable final String subBrandId,
        @Nonnull final PurchaseRequestV1 purchaseRequest
    ) {

        try {
            // Convert the purchase request into a JSON string
            final String requestString = jsonConverter.convert(purchaseRequest);

            // Perform the HTTP request and retrieve the raw response
            final JobResult<String> httpJobResult = makeForcRequest(
                FOrcEndpoint.PURCHASE_WITH_CARD_V1, subBrandId, requestString
            );

            if (httpJobResult.hasFailed()) {
                // The network failure is kept as the cause of purchase error 200.
                return new JobResult<>(null, createUnderlyingNetworkError(httpJobResult.getFailure()));
            }

            // Extract the raw response
            final String responseString = httpJobResult.getSuccess();

            // Convert the raw response into a purchase response
            final PurchaseResponseV1 purchaseResponse = jsonConverter.convert(
                responseString, PurchaseResponseV1.class
            );

            return new JobResult<>(purchaseResponse, null);
        } catch (JSONException e) {
            return new JobResult<>(
                null,
                new JsonError(e.getMessage())
            );
        }
    }

    /**
     * The purchase flow for purchases made with a card (V2 endpoint).
     *
     * @param subBrandId      a sub-brand. Can be null.
     * @param purchaseRequest the purchase request.
     * @return a generated result.
     */
    @Nonnull
    JobResult<PurchaseResponseV2> purchaseWithCardV2(
        @Nullable final String subBrandId,
        @Nonnull final PurchaseRequestV2 purchaseRequest
    ) {

        try {
            // Convert the purchase request into a JSON string
            final String requestString = jsonConverter.convert(purchaseRequest);

            // Perform the HTTP request and retrieve the raw response
            final JobResult<String> httpJobResult = makeForcRequest(
                FOrcEndpoint.PURCHASE_WITH_CARD_V2, subBrandId, requestString
            );

            if (httpJobResult.hasFailed()) {
                return new JobResult<>(null, createUnderlyingNetworkError(httpJobResult.getFailure()));
            }

            // Extract the raw response
            final String responseString = httpJobResult.getSuccess();

            // Convert the raw response into a purchase response
            final PurchaseResponseV2 purchaseResponse = jsonConverter.convert(
                responseString, PurchaseResponseV2.class
            );

            return new JobResult<>(purchaseResponse, null);
        } catch (JSONException e) {
            return new JobResult<>(
                null,
                new JsonError(e.getMessage())
            );
        }
    }

    /**
     * The purchase flow for purchases made with stored value.
     *
     * @param subBrandId            a sub-brand. Can be null.
     * @param storedValuePurchaseRequest the purchase request.
     * @return a generated result.
     */
    @Nonnull
    JobResult<StoredValuePurchaseResponse> purchaseWithStoredValue(
        @Nullable final String subBrandId, @Nonnull final StoredValuePurchaseRequest storedValuePurchaseRequest
    ) {
        try {
            // Convert the purchase request into a JSON string
            final String requestString = jsonConverter.convert(storedValuePurchaseRequest);

            // Perform the HTTP request and retrieve the raw response
            final JobResult<String> httpJobResult = makeForcRequest(
                FOrcEndpoint.PURCHASE_WITH_STORED_VALUE, subBrandId, requestString
            );

            // Stored-value failures go through a mapper that turns these server codes into
            // specific purchase errors. Card flows instead wrap every network failure as error
            // 200.
            if (httpJobResult.hasFailed()) {
                // Error mapper set-up
                final HttpErrorMapper mapper = new HttpErrorMapper
                    .Builder("purchase")
                    .addErrorMapping(
                        "SVA_INSUFFICIENT_FUNDS",
                        PurchaseError.CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE
                    )
                    .addErrorMapping(
                        "SVA_ALTERED",
                        PurchaseError.CODE_STORED_VALUE_ALTERED
                    ).build();

                return new JobResult<>(null, mapper.mapError(httpJobResult.getFailure()));
            }

            // Extract the raw response
            final String responseString = httpJobResult.getSuccess();

            // Convert the raw response into a purchase response
            final StoredValuePurchaseResponse storedValuePurchaseResponse = jsonConverter.convert(
                responseString, StoredValuePurchaseResponse.class
            );

            return new JobResult<>(storedValuePurchaseResponse, null);
        } catch (JSONException e) {
            return new JobResult<>(
                null,
                new JsonError(e.getMessage())
            );
        }
    }

    // Make the purchase HTTP request
    @Nonnull
    private JobResult<String> makeForcRequest(
        @Nonnull final FOrcEndpoint fOrcEndpoint,
        @Nullable final String subBrandId,
        @Nonnull final String purchaseRequest
    ) {
        // The device's last known location is sent with every purchase request.
        final JobResult<String> httpJobResult = forcHttpJob.makeRequest(
            fOrcEndpoint.getHttpMethod(),
            getPath(fOrcEndpoint, subBrandId),
            purchaseRequest,
            platformGeolocationService.getLastKnownLocation()
        );

        if (httpJobResult.hasFailed()) {
            return new JobResult<>(null, httpJobResult.getFailure());
        }

        // Sync tickets once the request has succeeded.
        syncTicketsJobExecutor.execute();

        return httpJobResult;
    }

    // Builds the path for the given route.
    @Nonnull
    private String getPath(@Nonnull final FOrcEndpoint fOrcEndpoint, @Nullable String subBrandId) {
        // With brand "abc" and sub-brand "x", the path is the endpoint path plus "/abc-x". With a
        // null or empty sub-brand, it is the endpoint path plus "/abc".
        return fOrcEndpoint.getPath() + "/" + createFullBrandId(brandId, subBrandId);
    }

    // Create a full brand id, appending the sub-brand id if provided.
    @Nonnull
    private String createFullBrandId(
        @Nonnull final String brandId, @Nullable final String subBrandId
    ) {
        // A null or empty sub-brand leaves the brand id unchanged, with no trailing "-".
        if (StringUtils.isEmpty(subBrandId)) {
            return brandId;
        }

        return brandId + "-" + subBrandId;
    }

    // Creates a purchase error to use where an unexpected error from FOrc has occurred.
    @Nonnull
    private Error createUnderlyingNetworkError(@Nonnull Error underlyingError) {
        return new PurchaseError(
            200, "Underlying network error.", underlyingError
        );
    }
}
