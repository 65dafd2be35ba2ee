/*
 * Registers the ticket services in the service locator. The metadata repository is built from
 * storage read and write jobs that are created here and not registered themselves. File storage,
 * the JSON converter, the current-time provider and the exception-to-error converter must already
 * be in the locator. Every other service here is created with a no-argument constructor.
 */
package com.belsavik.justride.sdk.jobs.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.Base64;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.get.TicketDetailsFactory;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.justride.sdk.jobs.ticket.state.SelectedForValidationPredicate;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

/**
 * Registers the ticket services that {@link TicketDisplayBundleModule} fetches, so it must be
 * populated before that module.
 */
public class TicketModule implements com.belsavik.justride.sdk.service_locator.Module {

    public TicketModule() {
    }

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // These services take no arguments, so the order of these lines does not matter.
        serviceLocator.addService(new Base64.Decoder());
        serviceLocator.addService(new GetTicketStateFunction());
        serviceLocator.addService(new GetTicketJob());
        serviceLocator.addService(new UsagePeriodProcessorJob());
        serviceLocator.addService(new GetUniversalTicketBrandConfigurationJob());
        serviceLocator.addService(new GetImplicitlyActivatedTicketUseCase.Factory());
        serviceLocator.addService(new TicketDetailsFactory());
        serviceLocator.addService(new SelectedForValidationPredicate.Factory());
        // The read job and the write job share the file storage and the JSON converter. Both use
        // the folder and file name defined on GetTicketsMetadataJob, so the repository reads back
        // what it wrote. Neither job is registered, so they can be reached only through the
        // repository.
        serviceLocator.addService(new LocalTicketsMetadataRepository(
                new GetTicketsMetadataJob(serviceLocator.get(PlatformFileStorage.class), serviceLocator.get(JsonConverter.class)),
                new SaveTicketsMetadataJob(serviceLocator.get(PlatformFileStorage.class), serviceLocator.get(JsonConverter.class)),
                serviceLocator.get(CurrentTimeProvider.class), serviceLocator.get(ExceptionToErrorConverter.class)));
    }
}
