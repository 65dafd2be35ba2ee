/*
 * Fills the service locator with the stored-value support services when populateDependencies runs.
 * Before this module runs, the locator must already hold the JSON converter, common headers
 * provider, both plain HTTP job factories, file storage, platform sign-in, app-id job,
 * login-status use case, FOrc HTTP job and current-time provider, because each one is fetched with
 * get. The SDK configuration supplies the AEG host, the brand-data host and the brand id. These
 * values are fixed into the jobs built here.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.SafeConversionUtils;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromStorageJob;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.justride.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.justride.sdk.jobs.network.eta.ETAHttpJobs;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.platform.account.PlatformSignIn;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.justride.sdk.service_locator.Module;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.state.PendingAutoloadCache;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

/**
 * Registers what {@link StoredValueJobsModule} fetches beyond the core and purchase modules: the
 * AEG and brand-data jobs, the token and wallet jobs, and the stored-value state; and the
 * {@link TopUpInfoFactory} that gives the app the public form of the top-up info.
 */
public class StoredValueSupportModule implements Module {

    /**
     * Read only inside populateDependencies, for the AEG host, the brand-data host and the brand
     * id.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public StoredValueSupportModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // These four are each fetched once and then passed to several constructors, so all of
        // those services share the same instances.
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        final CommonHeadersProvider commonHeadersProvider = serviceLocator.get(CommonHeadersProvider.class);
        final PlainHttpJob2.Factory plainHttpJob2Factory = serviceLocator.get(PlainHttpJob2.Factory.class);
        final PlatformFileStorage platformFileStorage = serviceLocator.get(PlatformFileStorage.class);
        // One token job is created here and used twice: it is registered as a service and also
        // handed to AutoloadsHttpJobs. Both therefore use the same sign-in source.
        final GetTokenJob getTokenJob = new GetTokenJob(serviceLocator.get(PlatformSignIn.class));

        serviceLocator.addService(getTokenJob);
        // AEG calls get their host and brand from the configuration, and their token from the
        // shared token job.
        serviceLocator.addService(new AutoloadsHttpJobs(
                getTokenJob,
                commonHeadersProvider,
                plainHttpJob2Factory,
                jsonConverter,
                sdkConfiguration.getAegHost(),
                sdkConfiguration.getBrandId()));
        serviceLocator.addService(new ETAHttpJobs());
        // Needs GetAppIdJob to be in the locator already.
        serviceLocator.addService(new GetWalletIdUseCase(serviceLocator.get(GetAppIdJob.class)));
        // Both state caches are new, empty instances, created each time this method runs.
        serviceLocator.addService(new TopUpInfoCache());
        serviceLocator.addService(new PendingAutoloadCache());
        // Needs the login-status use case and the FOrc HTTP job to be registered before this
        // module runs. It shares the file storage fetched above.
        serviceLocator.addService(new UpdateBarcodeTokenUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(FOrcHttpJob.class),
                platformFileStorage,
                sdkConfiguration.getBrandId()));
        // The storage job and the network job factory both get the same file storage and JSON
        // converter.
        serviceLocator.addService(new GetBrandDataFromStorageJob(platformFileStorage, jsonConverter));
        serviceLocator.addService(new GetBrandDataFromNetworkJob.Factory(
                serviceLocator.get(PlainHttpJob.Factory.class),
                commonHeadersProvider,
                platformFileStorage,
                jsonConverter,
                serviceLocator.get(CurrentTimeProvider.class),
                sdkConfiguration.getBrandDataHost(),
                sdkConfiguration.getBrandId()));
        serviceLocator.addService(new GetAutoloadsResponseCache());
        serviceLocator.addService(new SafeConversionUtils());
        serviceLocator.addService(new GetExternalFOrcHeadersJob(commonHeadersProvider));
        // The two option factories are built inline and are not registered. They can be reached
        // only through TopUpInfoFactory.
        serviceLocator.addService(new TopUpInfoFactory(new TopUpPaymentOptionsFactory(), new AutoloadOptionsFactory()));
    }
}
