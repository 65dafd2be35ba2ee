/*
 * Creates a fresh service locator on each call and fills it with the configuration and the seven
 * platform services the app supplies. Six modules then add their services in a fixed order. Each
 * module fetches from the locator what earlier steps registered, so the platform services come
 * first, and CoreModule comes before the ticket, purchase, stored value and ticket display
 * modules. The populated locator is returned. Calling start twice, as the example does, builds two
 * separate sets of SDK services over whatever platform objects are passed in.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.purchase.PurchaseModule;
import com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsModule;
import com.belsavik.justride.sdk.jobs.storedvalue.StoredValueSupportModule;
import com.belsavik.justride.sdk.jobs.ticket.TicketDisplayBundleModule;
import com.belsavik.justride.sdk.jobs.ticket.TicketModule;
import com.belsavik.justride.sdk.platform.account.PlatformSignIn;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.justride.sdk.platform.info.PlatformInfo;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.service_locator.Module;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Starts the SDK: registers the platform services the app hands in, then populates every module,
 * each after the modules that register what it fetches. Use cases are then fetched with
 * {@code serviceLocator.get(X.class)}.
 */
public final class Sdk {

    /**
     * No instances are made; start is the only public member.
     */
    private Sdk() {
    }

    @Nonnull
    public static ServiceLocator start(
            @Nonnull final SdkConfiguration sdkConfiguration,
            @Nonnull final PlatformInfo platformInfo,
            @Nonnull final PlatformGeolocationService platformGeolocationService,
            @Nonnull final PlatformEncryptedMemoryStorage platformEncryptedMemoryStorage,
            @Nonnull final PlatformJobExecutor platformJobExecutor,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final PlatformFileStorage platformFileStorage,
            @Nonnull final PlatformSignIn platformSignIn) {
        // The configuration is registered too, so modules can fetch it as well as take it through
        // their constructors.
        final ServiceLocator serviceLocator = new ServiceLocator();
        serviceLocator.addService(sdkConfiguration);
        serviceLocator.addService(platformInfo);
        serviceLocator.addService(platformGeolocationService);
        serviceLocator.addService(platformEncryptedMemoryStorage);
        serviceLocator.addService(platformJobExecutor);
        serviceLocator.addService(platformUUIDGenerator);
        serviceLocator.addService(platformFileStorage);
        serviceLocator.addService(platformSignIn);

        // Order matters: moving a module ahead of one that registers a service it fetches would
        // make its lookup fail during start.
        final List<Module> modules = List.of(
                new CoreModule(sdkConfiguration),
                new TicketModule(),
                new PurchaseModule(sdkConfiguration),
                new StoredValueSupportModule(sdkConfiguration),
                new StoredValueJobsModule(sdkConfiguration),
                new TicketDisplayBundleModule(sdkConfiguration.getBrandName()));
        // Each module adds to the same locator, so services from earlier modules are visible to
        // later ones.
        for (final Module module : modules) {
            module.populateDependencies(serviceLocator);
        }
        return serviceLocator;
    }
}
