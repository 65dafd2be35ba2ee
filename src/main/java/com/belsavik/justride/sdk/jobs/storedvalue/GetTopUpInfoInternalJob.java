/*
 * Loads the signed-in user's top-up information for the primary stored-value pot and caches it.
 * getTopUpInfoInternal first checks that SDK purchase mode and the stored-value entitlement are
 * available and that a user is logged in. It then fetches the account's top-up instruments over
 * HTTP, parses them, and turns the items into PaymentOptionsInternal in the primary pot's
 * currency. The primary autoload config and a fresh UUID are added, and the result is stored in
 * TopUpInfoCache and returned. Three helpers shape failures: coded errors for failed
 * preconditions, network wrapping for HTTP failures, and code 900 for the rest.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.justride.sdk.internal.models.storedvalue.Pot;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInstrumentsResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class GetTopUpInfoInternalJob {

    private final PurchaseModes purchaseModes;
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    private final JsonConverter jsonConverter;
    private final PlatformUUIDGenerator platformUUIDGenerator;
    private final TopUpInfoCache topUpInfoCache;
    private final FOrcHttpJob forcHttpJob;
    private final ApiEntitlements apiEntitlements;
    private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;
    private final PlatformGeolocationService platformGeolocationService;
    private final AutoloadConfigRepository autoloadConfigRepository;
    private final String brandId;

    /**
     * Package-private, so only code in this package can create the job. All eleven collaborators
     * are stored without checks.
     */
    GetTopUpInfoInternalJob(
            final PurchaseModes purchaseModes,
            final GetLoginStatusUseCase getLoginStatusUseCase,
            final JsonConverter jsonConverter,
            final PlatformUUIDGenerator platformUUIDGenerator,
            final TopUpInfoCache topUpInfoCache,
            final FOrcHttpJob forcHttpJob,
            final ApiEntitlements apiEntitlements,
            final PaymentOptionsInternalFactory paymentOptionsInternalFactory,
            final PlatformGeolocationService platformGeolocationService,
            final AutoloadConfigRepository autoloadConfigRepository,
            final String brandId) {
        this.purchaseModes = purchaseModes;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.jsonConverter = jsonConverter;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.topUpInfoCache = topUpInfoCache;
        this.forcHttpJob = forcHttpJob;
        this.apiEntitlements = apiEntitlements;
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
        this.platformGeolocationService = platformGeolocationService;
        this.autoloadConfigRepository = autoloadConfigRepository;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<TopUpInfoInternal> getTopUpInfoInternal() {
        // Both configuration checks come before any login lookup or network traffic. Each fails
        // with its own PurchaseError code and the standard handling-errors message.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND);
        }

        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED);
        }

        // A failure to read the login status is treated as unexpected (code 900). A successful
        // read that reports a logged-out user gets the dedicated CODE_TOP_UP_USER_NOT_LOGGED_IN
        // code instead.
        final JobResult<LoginStatus> getLoginStatusJobResult = getLoginStatusUseCase.execute();
        if (getLoginStatusJobResult.hasFailed()) {
            return notifyUnexpectedError(getLoginStatusJobResult.getFailure());
        }
        final LoginStatus loginStatus = getLoginStatusJobResult.getSuccess();
        if (!loginStatus.isLoggedIn()) {
            return notifyError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN);
        }
        final String accountId = loginStatus.getUserAccount().getAccountId();

        final FOrcEndpoint endpoint = FOrcEndpoint.TOP_UP_INSTRUMENTS;
        // Requests TOP_UP_INSTRUMENTS with the endpoint's own HTTP method and no body, with the
        // confirmed account id as the last path segment. Failures go through notifyHttpError.
        final JobResult<String> getTopUpInfoResult =
                forcHttpJob.makeRequest(
                        endpoint.getHttpMethod(),
                        getPath(endpoint, accountId));
        if (getTopUpInfoResult.hasFailed()) {
            return notifyHttpError(getTopUpInfoResult.getFailure());
        }

        final String getTopUpInfoInternalResponseRaw = getTopUpInfoResult.getSuccess();

        final TopUpInstrumentsResponse topUpInstrumentsResponse;
        // A JSONException from parsing becomes a JsonError carrying the exception message, which
        // is then wrapped as an unexpected error.
        try {
            topUpInstrumentsResponse =
                    jsonConverter.convert(
                            getTopUpInfoInternalResponseRaw,
                            TopUpInstrumentsResponse.class);
        } catch (final JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }

        // A location update is requested only once the response has parsed. PerformTopUpJob later
        // reads the last known location from PlatformGeolocationService when sending a top-up.
        platformGeolocationService.requestLocationUpdate();

        final List<PaymentOption> paymentOptions = topUpInstrumentsResponse.getItems();
        // Only the primary pot is used. Its currency code is applied to the payment options, the
        // balance and both limits.
        final Pot primaryPot = topUpInstrumentsResponse.getTopUpInfo().getPots().getPrimary();

        final PaymentOptionsInternal paymentOptionsInternal =
                paymentOptionsInternalFactory.create(
                        paymentOptions,
                        false,
                        primaryPot.getCurrencyCode());

        // Runs after the location request, so a failure here still leaves that request made.
        // Nothing is cached and the error is returned as code 900.
        final JobResult<AutoloadConfig> autoloadConfigJobResult =
                autoloadConfigRepository.getPrimaryAutoloadConfig();
        if (autoloadConfigJobResult.hasFailed()) {
            return notifyUnexpectedError(autoloadConfigJobResult.getFailure());
        }

        // The primary pot supplies the balance and the min and max from its top-up restrictions,
        // all as Money in the pot's currency. A new UUID is generated on every call.
        final TopUpInfoInternal topUpInfoInternal =
                new TopUpInfoInternal(
                        paymentOptionsInternal,
                        new Money(
                                primaryPot.getAmount(),
                                primaryPot.getCurrencyCode()),
                        new Money(
                                primaryPot.getTopUpRestrictions().getMin(),
                                primaryPot.getCurrencyCode()),
                        new Money(
                                primaryPot.getTopUpRestrictions().getMax(),
                                primaryPot.getCurrencyCode()),
                        platformUUIDGenerator.randomUUID(),
                        topUpInstrumentsResponse.getTopUpInfo().getLedgerPosition(),
                        topUpInstrumentsResponse.getTopUpInfo().getHealthStatus(),
                        autoloadConfigJobResult.getSuccess());

        // MarkTopUpAsCompletedUseCase looks top-up info up in TopUpInfoCache by order id and fails
        // with CODE_TOP_UP_INFO_NOT_FOUND when nothing is there.
        topUpInfoCache.addTopUpInfoInternal(topUpInfoInternal);

        return new JobResult<>(topUpInfoInternal, null);
    }

    @Nonnull
    private String getPath(
            @Nonnull final FOrcEndpoint endpoint,
            @Nonnull final String accountId) {
        return endpoint.getPath() + "/" + brandId + "/" + accountId;
    }

    @Nonnull
    private JobResult<TopUpInfoInternal> notifyError(@Nonnull final Integer errorCode) {
        return new JobResult<>(
                null,
                new PurchaseError(
                        errorCode,
                        "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/x/JrNsAw) for information about this error.")
        );
    }

    @Nonnull
    private JobResult<TopUpInfoInternal> notifyHttpError(@Nonnull final Error httpJobError) {
        if (httpJobError.getDomain().equals("purchase")) {
            return new JobResult<>(null, httpJobError);
        }
        return new JobResult<>(
                null,
                new PurchaseError(
                        200,
                        "Underlying network error.",
                        httpJobError
                )
        );
    }

    @Nonnull
    private JobResult<TopUpInfoInternal> notifyUnexpectedError(@Nonnull final Error error) {
        return new JobResult<>(
                null,
                new PurchaseError(
                        900,
                        "Unexpected error.",
                        error
                )
        );
    }
}
