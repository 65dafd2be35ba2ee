/*
 * Wires the stored-value, top-up and autoload jobs into the ServiceLocator. It first reads shared
 * services that must already be registered, because every get call here runs before this module
 * adds anything. It then builds internal jobs once and hands the same instances to several use
 * cases. Finally it registers 13 services. Helpers such as PrepareForTopUpJob, the validators, the
 * autoloads repository and the config repository are never added, so they can be reached only
 * through the objects that hold them. Construction order follows dependencies, so each shared job
 * is created before the first use case that takes it.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.SafeConversionUtils;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;
import com.belsavik.justride.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.justride.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.justride.sdk.jobs.network.eta.ETAHttpJobs;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentTransactionsTransformer;
import com.belsavik.justride.sdk.jobs.purchase.payment.VerifyPaymentDataJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.time.AbsoluteTimeProvider;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.justride.sdk.service_locator.Module;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.state.PendingAutoloadCache;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

public class StoredValueJobsModule implements Module {

    /**
     * Only the brand id is read from this, and it is passed to four objects: PerformTopUpJob,
     * GetTopUpInfoInternalJob, GetInCommBarcodePayloadUseCase and GetExternalTopUpRequestUseCase.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public StoredValueJobsModule(@Nonnull SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        // Built only from services already in the locator, and shares no locally built job with
        // the others.
        GetStoredValueInfoUseCase getStoredValueInfoUseCase = new GetStoredValueInfoUseCase(
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(ETAHttpJobs.class),
            serviceLocator.get(JsonConverter.class),
            serviceLocator.get(ApiEntitlements.class)
        );

        // One instance is shared by Complete3DSTopUpUseCase, CompleteTopUpUseCase and
        // GetInCommBarcodePayloadUseCase. It is not registered, so other modules cannot look it
        // up.
        PrepareForTopUpJob prepareForTopUpJob = new PrepareForTopUpJob(
            serviceLocator.get(PurchaseModes.class),
            serviceLocator.get(GetWalletIdUseCase.class),
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(VerifyPaymentDataJob.class),
            serviceLocator.get(TopUpInfoCache.class),
            serviceLocator.get(ApiEntitlements.class)
        );

        // Shared by both completion use cases and also registered, so other modules receive this
        // same instance.
        PerformTopUpJob performTopUpJob = new PerformTopUpJob(
            serviceLocator.get(PlatformGeolocationService.class),
            serviceLocator.get(JsonConverter.class),
            serviceLocator.get(FOrcHttpJob.class),
            sdkConfiguration.getBrandId()
        );

        // A single time provider, handed to both PaymentTimePublisher instances created below.
        AbsoluteTimeProvider absoluteTimeProvider = new AbsoluteTimeProvider();

        // Stateless as constructed here. The same instance is reused by 3DS completion,
        // ValidateTopUpJob, the external top-up request use case and the autoload update use case.
        ValidateTopUpAmountJob validateTopUpAmountJob = new ValidateTopUpAmountJob();

        // Only Complete3DSTopUpUseCase receives this transformer.
        PaymentTransactionsTransformer paymentTransactionsTransformer = new PaymentTransactionsTransformer();

        // All autoload jobs read autoloads through this one repository: validation, get, update,
        // delete and creation.
        GetAutoloadsResponseRepository getAutoloadsResponseRepository = new GetAutoloadsResponseRepository(
            serviceLocator.get(AutoloadsHttpJobs.class),
            serviceLocator.get(CurrentTimeProvider.class),
            serviceLocator.get(GetAutoloadsResponseCache.class)
        );

        // Uses the same repository as the other autoload jobs. It can be reached only through
        // MarkTopUpAsCompletedUseCase, which is why it is built first.
        CreateAutoloadJob createAutoloadJob = new CreateAutoloadJob(
            serviceLocator.get(AutoloadsHttpJobs.class),
            getAutoloadsResponseRepository
        );

        // Must exist before both completion use cases, because each takes it as a constructor
        // argument. It is also registered on its own.
        MarkTopUpAsCompletedUseCase markTopUpAsCompletedUseCase = new MarkTopUpAsCompletedUseCase(
            serviceLocator.get(OrderProgressStore.class),
            serviceLocator.get(TopUpInfoCache.class),
            createAutoloadJob,
            serviceLocator.get(PendingAutoloadCache.class),
            serviceLocator.get(UpdateBarcodeTokenUseCase.class),
            serviceLocator.get(PlatformJobExecutor.class)
        );

        // Shared by 3DS completion, ValidateTopUpJob, update and delete, so every autoload check
        // goes through the same repository.
        ValidateAutoloadJob validateAutoloadJob = new ValidateAutoloadJob(getAutoloadsResponseRepository);

        // Receives the amount and autoload validators separately, while CompleteTopUpUseCase
        // receives them combined in ValidateTopUpJob. Each completion use case gets its own
        // PaymentTimePublisher, but both share absoluteTimeProvider.
        Complete3DSTopUpUseCase complete3DSTopUpUseCase = new Complete3DSTopUpUseCase(
            prepareForTopUpJob,
            performTopUpJob,
            serviceLocator.get(RequestReferenceGenerator.class),
            serviceLocator.get(OrderProgressStore.class),
            serviceLocator.get(PlatformEncryptedMemoryStorage.class),
            serviceLocator.get(PaymentDataFactory.class),
            serviceLocator.get(ExceptionToErrorConverter.class),
            paymentTransactionsTransformer,
            validateTopUpAmountJob,
            serviceLocator.get(PendingAutoloadCache.class),
            markTopUpAsCompletedUseCase,
            new PaymentTimePublisher(serviceLocator.get(InfoLogger.class), absoluteTimeProvider),
            validateAutoloadJob
        );

        // Combines the shared amount and autoload validators. Only CompleteTopUpUseCase uses it.
        ValidateTopUpJob validateTopUpJob = new ValidateTopUpJob(validateTopUpAmountJob, validateAutoloadJob);

        CompleteTopUpUseCase completeTopUpUseCase = new CompleteTopUpUseCase(
            prepareForTopUpJob,
            performTopUpJob,
            serviceLocator.get(OrderProgressStore.class),
            serviceLocator.get(PlatformEncryptedMemoryStorage.class),
            serviceLocator.get(RequestReferenceGenerator.class),
            validateTopUpJob,
            serviceLocator.get(PaymentDataFactory.class),
            serviceLocator.get(ExceptionToErrorConverter.class),
            new PaymentTimePublisher(serviceLocator.get(InfoLogger.class), absoluteTimeProvider),
            markTopUpAsCompletedUseCase
        );

        // Built from stored and network brand data. It is shared by GetTopUpInfoInternalJob and
        // UpdateAutoloadUseCase.
        AutoloadConfigRepository autoloadConfigRepository = new AutoloadConfigRepository(
            serviceLocator.get(GetBrandDataFromStorageJob.class),
            serviceLocator.get(GetBrandDataFromNetworkJob.Factory.class),
            serviceLocator.get(JsonConverter.class),
            serviceLocator.get(CurrentTimeProvider.class)
        );

        // Uses the same TopUpInfoCache service that PrepareForTopUpJob later reads by request id.
        GetTopUpInfoInternalJob getTopUpInfoInternalJob = new GetTopUpInfoInternalJob(
            serviceLocator.get(PurchaseModes.class),
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(JsonConverter.class),
            serviceLocator.get(PlatformUUIDGenerator.class),
            serviceLocator.get(TopUpInfoCache.class),
            serviceLocator.get(FOrcHttpJob.class),
            serviceLocator.get(ApiEntitlements.class),
            serviceLocator.get(PaymentOptionsInternalFactory.class),
            serviceLocator.get(PlatformGeolocationService.class),
            autoloadConfigRepository,
            sdkConfiguration.getBrandId()
        );

        // Registered directly and also passed into GetInCommBarcodePayloadUseCase, so both paths
        // use this one instance.
        GetInCommBarcodePayloadJob getInCommBarcodePayloadJob = new GetInCommBarcodePayloadJob(
            serviceLocator.get(PlainHttpJob.Factory.class),
            serviceLocator.get(JsonConverter.class),
            serviceLocator.get(CommonHeadersProvider.class)
        );

        // Shares prepareForTopUpJob with the completion use cases.
        GetInCommBarcodePayloadUseCase getInCommBarcodePayloadUseCase = new GetInCommBarcodePayloadUseCase(
            getInCommBarcodePayloadJob,
            prepareForTopUpJob,
            serviceLocator.get(OrderProgressStore.class),
            serviceLocator.get(PlatformUUIDGenerator.class),
            sdkConfiguration.getBrandId()
        );

        // Does not use prepareForTopUpJob; it takes the locator services directly, together with
        // the shared amount validator.
        GetExternalTopUpRequestUseCase getExternalTopUpRequestUseCase = new GetExternalTopUpRequestUseCase(
            serviceLocator.get(ApiEntitlements.class),
            serviceLocator.get(PurchaseModes.class),
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(GetTokenJob.class),
            serviceLocator.get(GetWalletIdUseCase.class),
            serviceLocator.get(TopUpInfoCache.class),
            sdkConfiguration.getBrandId(),
            validateTopUpAmountJob,
            serviceLocator.get(GetExternalFOrcHeadersJob.class)
        );
        // Needs only the TopUpInfoCache service.
        GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob = new GetTopUpInfoInternalByIdJob(
            serviceLocator.get(TopUpInfoCache.class)
        );

        // One factory, shared by the get and update autoload use cases.
        AutoloadFactory autoloadFactory = new AutoloadFactory(
            serviceLocator.get(SafeConversionUtils.class)
        );

        // Reads autoloads through the shared repository rather than calling AutoloadsHttpJobs
        // directly.
        GetAutoloadUseCase getAutoloadUseCase = new GetAutoloadUseCase(
            serviceLocator.get(PurchaseModes.class),
            serviceLocator.get(ApiEntitlements.class),
            serviceLocator.get(GetLoginStatusUseCase.class),
            getAutoloadsResponseRepository,
            autoloadFactory
        );

        // Takes the shared repository as well as the HTTP jobs, and both shared validators.
        UpdateAutoloadUseCase updateAutoloadUseCase = new UpdateAutoloadUseCase(
            serviceLocator.get(PurchaseModes.class),
            serviceLocator.get(ApiEntitlements.class),
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(AutoloadsHttpJobs.class),
            autoloadFactory,
            autoloadConfigRepository,
            validateTopUpAmountJob,
            validateAutoloadJob,
            getAutoloadsResponseRepository
        );

        // Unlike update, takes only the autoload validator and no amount validator.
        DeleteAutoloadUseCase deleteAutoloadUseCase = new DeleteAutoloadUseCase(
            serviceLocator.get(PurchaseModes.class),
            serviceLocator.get(ApiEntitlements.class),
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(AutoloadsHttpJobs.class),
            validateAutoloadJob,
            getAutoloadsResponseRepository
        );

        // Registration happens only after every object is built. Only these 13 instances can be
        // looked up by code outside this module.
        serviceLocator.addService(getStoredValueInfoUseCase);
        serviceLocator.addService(completeTopUpUseCase);
        serviceLocator.addService(getTopUpInfoInternalJob);
        serviceLocator.addService(performTopUpJob);
        serviceLocator.addService(getExternalTopUpRequestUseCase);
        serviceLocator.addService(getInCommBarcodePayloadJob);
        serviceLocator.addService(getInCommBarcodePayloadUseCase);
        serviceLocator.addService(getTopUpInfoInternalByIdJob);
        serviceLocator.addService(complete3DSTopUpUseCase);
        serviceLocator.addService(markTopUpAsCompletedUseCase);
        serviceLocator.addService(getAutoloadUseCase);
        serviceLocator.addService(updateAutoloadUseCase);
        serviceLocator.addService(deleteAutoloadUseCase);
    }
}
