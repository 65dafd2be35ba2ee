/*
 * Builds the shared core services and adds them to the service locator in dependency order. It
 * first fetches platform services that Sdk.start registered: sign-in, file storage, UUID
 * generator, platform info and job executor. From them it builds the app id job and the
 * environment info use case, then derives the common HTTP headers from that environment info. The
 * HTTP job factories and the FOrc job are built on those headers. The info logger is set up with
 * the executor, the headers, the environment info, the JSON converter, an encrypting job and the
 * plain factory before it is registered; the services registered here are the same instances wired
 * into one another.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.justride.sdk.helpers.CurrentDateProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.LocaleProvider;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.platform.account.PlatformSignIn;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.info.PlatformInfo;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.justride.sdk.service_locator.Module;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers the services every other module builds on: helpers, the environment info, the HTTP
 * jobs, the brand configuration, the login status and the info logger. The platform services the
 * app handed in must already be registered.
 */
class CoreModule implements Module {

    /**
     * Supplies the FOrc host, the logging host, the brand id and the info log encryption settings
     * used below.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    CoreModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * Must run after the platform services are registered, because each serviceLocator.get here
     * fetches one of them.
     */
    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // The converter and calendar provider are kept in locals because the info logger and the
        // environment info use case are handed these same instances.
        final JsonConverter jsonConverter = new JsonConverter();
        final CurrentCalendarProvider currentCalendarProvider = new CurrentCalendarProvider();
        serviceLocator.addService(jsonConverter);
        serviceLocator.addService(currentCalendarProvider);
        serviceLocator.addService(new ExceptionToErrorConverter());
        serviceLocator.addService(new CurrentTimeProvider());
        serviceLocator.addService(new ApiEntitlements(sdkConfiguration));
        serviceLocator.addService(new PurchaseModes(sdkConfiguration));
        // Login status is read through the app's sign-in service, fetched from the locator.
        serviceLocator.addService(new GetLoginStatusUseCase(serviceLocator.get(PlatformSignIn.class)));

        // The app id job is built first because the environment info use case takes it as a
        // dependency.
        final GetAppIdJob getAppIdJob = new GetAppIdJob(
                serviceLocator.get(PlatformFileStorage.class),
                serviceLocator.get(PlatformUUIDGenerator.class));
        final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase = new GetLocalEnvironmentInfoUseCase(
                currentCalendarProvider,
                getAppIdJob,
                new LocaleProvider(),
                serviceLocator.get(PlatformInfo.class),
                new CurrentDateProvider());
        serviceLocator.addService(getAppIdJob);
        serviceLocator.addService(getLocalEnvironmentInfoUseCase);

        // The headers are derived from the environment info use case built above.
        final CommonHeadersProvider commonHeadersProvider = new CommonHeadersProvider(getLocalEnvironmentInfoUseCase);
        final PlainHttpJob2.Factory plainHttpJob2Factory = new PlainHttpJob2.Factory();
        // The PlainHttpJob factory is built on the PlainHttpJob2 factory; that same factory
        // instance is also registered and handed to the info logger.
        final PlainHttpJob.Factory plainHttpJobFactory = new PlainHttpJob.Factory(plainHttpJob2Factory);
        serviceLocator.addService(commonHeadersProvider);
        serviceLocator.addService(plainHttpJob2Factory);
        serviceLocator.addService(plainHttpJobFactory);
        // FOrc calls go to the configured FOrc host with the common headers.
        serviceLocator.addService(
                new FOrcHttpJob(commonHeadersProvider, plainHttpJobFactory, sdkConfiguration.getForcHost()));

        // Set up once here, so entries logged from now on are sent.
        final InfoLogger infoLogger = new InfoLogger(
                sdkConfiguration.getLoggingHost(),
                sdkConfiguration.getBrandId(),
                sdkConfiguration.isInfoLogEncryptionEnabled());
        // The encrypting job receives the key even when encryption is disabled, when the key may
        // be null; the logger also receives the plain factory.
        infoLogger.setUp(
                serviceLocator.get(PlatformJobExecutor.class),
                commonHeadersProvider,
                getLocalEnvironmentInfoUseCase,
                jsonConverter,
                new EncryptMeHttpJob(plainHttpJob2Factory, sdkConfiguration.getInfoLogEncryptionKey()),
                plainHttpJob2Factory);
        // Registered only after setUp, so any service that fetches the logger gets one that is
        // already set up.
        serviceLocator.addService(infoLogger);
    }
}
