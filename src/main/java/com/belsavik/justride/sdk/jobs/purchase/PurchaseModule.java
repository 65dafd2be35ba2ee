/*
 * Builds the purchase object graph once, while the service locator is being populated. It first
 * looks up the shared services other modules registered, then constructs the payment helpers and
 * jobs, wires them into the purchase use cases, and registers the use cases together with the
 * helpers. Several objects are built once and handed to more than one consumer, so those consumers
 * share state. Most importantly, one OrderProgressStore goes to all three completion use cases, so
 * an order being paid through one of them is seen as in progress by the others.
 */
package com.belsavik.justride.sdk.jobs.purchase;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.justride.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.Complete3DSPurchaseUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.MakePurchaseJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentTransactionsTransformer;
import com.belsavik.justride.sdk.jobs.purchase.payment.PrepareForPaymentJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.VerifyPaymentDataJob;
import com.belsavik.justride.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.justride.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.time.AbsoluteTimeProvider;
import com.belsavik.justride.sdk.service_locator.Module;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers the purchase use cases and the payment services the stored value jobs share with
 * them. Populated after the core module and {@code TicketModule}, whose services it fetches.
 */
public class PurchaseModule implements Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public PurchaseModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // The brand id goes to every job here that builds a FOrc path, since those paths carry the
        // brand after the endpoint path.
        final String brandId = sdkConfiguration.getBrandId();
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        final FOrcHttpJob forcHttpJob = serviceLocator.get(FOrcHttpJob.class);
        final GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(GetLoginStatusUseCase.class);
        final PlatformEncryptedMemoryStorage encryptedMemoryStorage =
                serviceLocator.get(PlatformEncryptedMemoryStorage.class);
        final ExceptionToErrorConverter exceptionToErrorConverter =
                serviceLocator.get(ExceptionToErrorConverter.class);
        final InfoLogger infoLogger = serviceLocator.get(InfoLogger.class);
        // One time provider serves both PaymentTimePublisher instances built below.
        final AbsoluteTimeProvider absoluteTimeProvider = new AbsoluteTimeProvider();

        // One instance is passed to CompletePurchaseUseCase, Complete3DSPurchaseUseCase and
        // CompletePaymentWithStoredValueUseCase, and is also registered. Anything resolving it
        // sees the same per-order progress. Separate instances would let one path start paying an
        // order that another path is already paying.
        final OrderProgressStore orderProgressStore = new OrderProgressStore();
        // Reads card numbers and security codes from the same encrypted memory storage that the
        // card use cases are given.
        final PaymentDataFactory paymentDataFactory = new PaymentDataFactory(encryptedMemoryStorage);
        final VerifyPaymentDataJob verifyPaymentDataJob = new VerifyPaymentDataJob();
        final RequestReferenceGenerator requestReferenceGenerator = new RequestReferenceGenerator(jsonConverter);
        final PaymentOptionsInternalFactory paymentOptionsInternalFactory = new PaymentOptionsInternalFactory();

        // Not registered: it is passed only to MakePurchaseJob.
        final SyncTicketsJobExecutor syncTicketsJobExecutor = new SyncTicketsJobExecutor(
                serviceLocator.get(PlatformJobExecutor.class),
                getLoginStatusUseCase,
                forcHttpJob,
                jsonConverter,
                serviceLocator.get(LocalTicketsMetadataRepository.class),
                brandId);
        // This one MakePurchaseJob, like the PrepareForPaymentJob below, serves all three
        // completion use cases.
        final MakePurchaseJob makePurchaseJob = new MakePurchaseJob(
                jsonConverter,
                syncTicketsJobExecutor,
                forcHttpJob,
                serviceLocator.get(PlatformGeolocationService.class),
                brandId);
        // The options factory and verification job passed here are the same instances registered
        // below, so prepared orders and any other resolver use identical logic.
        final PrepareForPaymentJob prepareForPaymentJob = new PrepareForPaymentJob(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(ApiEntitlements.class),
                getLoginStatusUseCase,
                serviceLocator.get(GetAppIdJob.class),
                forcHttpJob,
                jsonConverter,
                paymentOptionsInternalFactory,
                verifyPaymentDataJob,
                brandId);

        // Registering the shared helpers lets later lookups, such as the stored value jobs, get
        // these same instances instead of building their own.
        serviceLocator.addService(orderProgressStore);
        serviceLocator.addService(paymentDataFactory);
        serviceLocator.addService(verifyPaymentDataJob);
        serviceLocator.addService(requestReferenceGenerator);
        serviceLocator.addService(paymentOptionsInternalFactory);
        // Each card use case gets its own PaymentTimePublisher, and both are built over the same
        // logger and time provider.
        serviceLocator.addService(new CompletePurchaseUseCase(
                makePurchaseJob,
                orderProgressStore,
                requestReferenceGenerator,
                prepareForPaymentJob,
                paymentDataFactory,
                exceptionToErrorConverter,
                encryptedMemoryStorage,
                new PaymentTimePublisher(infoLogger, absoluteTimeProvider)));
        // Takes the same dependencies as CompletePurchaseUseCase plus a
        // PaymentTransactionsTransformer.
        serviceLocator.addService(new Complete3DSPurchaseUseCase(
                makePurchaseJob,
                orderProgressStore,
                requestReferenceGenerator,
                prepareForPaymentJob,
                paymentDataFactory,
                exceptionToErrorConverter,
                encryptedMemoryStorage,
                new PaymentTransactionsTransformer(),
                new PaymentTimePublisher(infoLogger, absoluteTimeProvider)));
        // Stored value sends no card data, so this use case gets no PaymentDataFactory or
        // encrypted storage.
        serviceLocator.addService(new CompletePaymentWithStoredValueUseCase(
                prepareForPaymentJob, makePurchaseJob, orderProgressStore));
        // PurchaseModes is looked up again here. The GetAccountIdForPaymentsJob is created for
        // this use case alone and is not registered.
        serviceLocator.addService(new RemoveSavedCardUseCase(
                serviceLocator.get(PurchaseModes.class),
                new GetAccountIdForPaymentsJob(getLoginStatusUseCase),
                forcHttpJob,
                brandId));
    }
}
