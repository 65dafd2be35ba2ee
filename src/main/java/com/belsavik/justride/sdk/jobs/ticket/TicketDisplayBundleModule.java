/*
 * Builds and registers the services that produce a ticket's display bundle: barcode payload
 * generation, visual-validation colours, and the bundle job that combines them with ticket state,
 * usage period and display configuration. populateDependencies creates objects in dependency
 * order. It passes each new object straight to the constructors that need it, and pulls shared
 * services from the ServiceLocator, which must already hold them. Most new objects are also
 * registered. The usage period generator, the ticket state generator and the display configuration
 * job are built only as inputs to the bundle job.
 */
package com.belsavik.justride.sdk.jobs.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.Base64;
import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.barcode.GenerateDynamicPayloadJob;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeGeneratorJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketDisplayBundleJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketDisplayConfigurationJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.get.TicketDetailsFactory;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateGeneratorJob;
import com.belsavik.justride.sdk.jobs.ticket.state.SelectedForValidationPredicate;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.GetUsagePeriodInfoGeneratorJob;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursUseCase;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursInternalGenerator;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationSeedArrayFactory;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.belsavik.ticket.flexitikt.schema.FlexiTicketSchemaMaster;

import javax.annotation.Nonnull;

/**
 * Registers {@link ServiceLocator} services that are responsible for getting the ticket display bundle.
 */
public class TicketDisplayBundleModule implements com.belsavik.justride.sdk.service_locator.Module {

    /**
     * The same version selects the extra-field schema from FlexiTicketSchemaMaster and is passed
     * to the payload job, so changing it changes both together.
     */
    private static final int EXTRA_FIELD_SCHEMA_VERSION = 1;

    /**
     * Brand name passed to the ticket display bundle job.
     */
    @Nonnull
    private final String brandName;

    /**
     * The brand name is used only by the bundle job.
     */
    public TicketDisplayBundleModule(@Nonnull final String brandName) {
        this.brandName = brandName;
    }

    /**
     * Every serviceLocator.get here, for example for CurrentTimeProvider, GetTicketJob or
     * ApiEntitlements, needs that service registered beforehand. Objects built in this method are
     * passed by reference, not fetched back.
     */
    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // The same provider instance is registered and handed to the payload job, so code that
        // fetches it from the locator shares the encoder used for barcodes.
        final PayloadEncoder.Provider payloadEncoderProvider = new PayloadEncoder.Provider();
        serviceLocator.addService(payloadEncoderProvider);

        final GenerateDynamicPayloadJob generateDynamicPayloadJob =
                new GenerateDynamicPayloadJob(serviceLocator.get(CurrentTimeProvider.class),
                        serviceLocator.get(Base64.Decoder.class),
                        payloadEncoderProvider,
                        FlexiTicketSchemaMaster.getExtraFieldSchemaForSchemaId(EXTRA_FIELD_SCHEMA_VERSION),
                        serviceLocator.get(GetTicketStateFunction.class),
                        serviceLocator.get(ExceptionToErrorConverter.class),
                        EXTRA_FIELD_SCHEMA_VERSION
                );
        serviceLocator.addService(generateDynamicPayloadJob);

        // The barcode generator wraps this exact payload job, and the bundle job later receives
        // this same generator.
        final GetBarcodeGeneratorJob getBarcodeGeneratorJob =
                new GetBarcodeGeneratorJob(generateDynamicPayloadJob, serviceLocator.get(GetTicketJob.class));
        serviceLocator.addService(getBarcodeGeneratorJob);

        final VisualValidationSeedArrayFactory visualValidationSeedArrayFactory =
                new VisualValidationSeedArrayFactory();
        serviceLocator.addService(visualValidationSeedArrayFactory);

        // Built from the calendar provider and the seed array factory just registered. The colours
        // job factory below is layered on it and goes directly to the bundle job. The use case
        // factory built from that colours job factory is only registered.
        final VisualValidationColoursInternalGenerator.Factory
                visualValidationColoursInternalGeneratorFactory =
                new VisualValidationColoursInternalGenerator.Factory(
                        serviceLocator.get(CurrentCalendarProvider.class),
                        visualValidationSeedArrayFactory);
        serviceLocator.addService(visualValidationColoursInternalGeneratorFactory);

        final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory =
                new GetVisualValidationColoursJob.Factory(visualValidationColoursInternalGeneratorFactory);
        serviceLocator.addService(getVisualValidationColoursJobFactory);

        final GetVisualValidationColoursUseCase.Factory getVisualValidationColoursUseCaseFactory =
                new GetVisualValidationColoursUseCase.Factory(
                        serviceLocator.get(GetTicketJob.class),
                        getVisualValidationColoursJobFactory,
                        serviceLocator.get(ApiEntitlements.class));
        serviceLocator.addService(getVisualValidationColoursUseCaseFactory);

        // These three are never added to the locator, so nothing else can obtain these instances
        // through it.
        final GetUsagePeriodInfoGeneratorJob getUsagePeriodInfoGeneratorJob =
                new GetUsagePeriodInfoGeneratorJob(serviceLocator.get(UsagePeriodProcessorJob.class));
        final GetTicketStateGeneratorJob getTicketStateGeneratorJob =
                new GetTicketStateGeneratorJob(serviceLocator.get(GetTicketStateFunction.class));
        final GetTicketDisplayConfigurationJob getTicketDisplayConfigurationJob =
                new GetTicketDisplayConfigurationJob(
                        serviceLocator.get(GetUniversalTicketBrandConfigurationJob.class),
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(ExceptionToErrorConverter.class));

        // Services fetched from the locator must already be registered. The barcode, colours,
        // state, usage period and configuration components are the instances built above.
        final GetTicketDisplayBundleJob getTicketDisplayBundleJob =
                new GetTicketDisplayBundleJob(
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(GetImplicitlyActivatedTicketUseCase.Factory.class),
                        serviceLocator.get(TicketDetailsFactory.class),
                        getBarcodeGeneratorJob,
                        getVisualValidationColoursJobFactory,
                        getTicketStateGeneratorJob,
                        getUsagePeriodInfoGeneratorJob,
                        getTicketDisplayConfigurationJob,
                        serviceLocator.get(SelectedForValidationPredicate.Factory.class),
                        serviceLocator.get(JsonConverter.class),
                        brandName);
        serviceLocator.addService(getTicketDisplayBundleJob);
    }
}
