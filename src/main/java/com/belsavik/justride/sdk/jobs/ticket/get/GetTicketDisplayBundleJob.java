/*
 * Keeps eleven collaborators in final fields that the constructor sets once. They include the API
 * entitlements, factories for the implicitly-activated-ticket use case, the visual-validation
 * colours job and the selected-for-validation predicate, the ticket details factory, the barcode
 * generator, the ticket-state and usage-period generators, the display-configuration job, the JSON
 * converter and the brand name.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeGeneratorJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateGeneratorJob;
import com.belsavik.justride.sdk.jobs.ticket.state.SelectedForValidationPredicate;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.GetUsagePeriodInfoGeneratorJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursJob;

import javax.annotation.Nonnull;

public class GetTicketDisplayBundleJob {

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    /**
     * A factory is kept here, not a use-case instance. TicketModule registers one with a
     * no-argument constructor.
     */
    @Nonnull
    private final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory;
    /**
     * TicketModule registers this factory with a no-argument constructor.
     */
    @Nonnull
    private final TicketDetailsFactory ticketDetailsFactory;
    @Nonnull
    private final GetBarcodeGeneratorJob getBarcodeGeneratorJob;
    /**
     * This field also holds a factory, not a ready-made job.
     */
    @Nonnull
    private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
    /**
     * This generator wraps a GetTicketStateFunction.
     */
    @Nonnull
    private final GetTicketStateGeneratorJob getTicketStateGeneratorJob;
    /**
     * This generator wraps a UsagePeriodProcessorJob.
     */
    @Nonnull
    private final GetUsagePeriodInfoGeneratorJob getUsagePeriodInfoGeneratorJob;
    /**
     * This job holds its own ApiEntitlements as well, so both objects carry entitlements.
     */
    @Nonnull
    private final GetTicketDisplayConfigurationJob getTicketDisplayConfigurationJob;
    /**
     * TicketModule registers this factory.
     */
    @Nonnull
    private final SelectedForValidationPredicate.Factory selectedForValidationPredicateFactory;
    @Nonnull
    private final JsonConverter jsonConverter;
    /**
     * A plain string, fixed for the life of the instance.
     */
    @Nonnull
    private final String brandName;

    public GetTicketDisplayBundleJob(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory,
            @Nonnull final TicketDetailsFactory ticketDetailsFactory,
            @Nonnull final GetBarcodeGeneratorJob getBarcodeGeneratorJob,
            @Nonnull final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
            @Nonnull final GetTicketStateGeneratorJob getTicketStateGeneratorJob,
            @Nonnull final GetUsagePeriodInfoGeneratorJob getUsagePeriodInfoGeneratorJob,
            @Nonnull final GetTicketDisplayConfigurationJob getTicketDisplayConfigurationJob,
            @Nonnull final SelectedForValidationPredicate.Factory selectedForValidationPredicateFactory,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final String brandName) {
        this.apiEntitlements = apiEntitlements;
        this.getImplicitlyActivatedTicketUseCaseFactory = getImplicitlyActivatedTicketUseCaseFactory;
        this.ticketDetailsFactory = ticketDetailsFactory;
        this.getBarcodeGeneratorJob = getBarcodeGeneratorJob;
        this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
        this.getTicketStateGeneratorJob = getTicketStateGeneratorJob;
        this.getUsagePeriodInfoGeneratorJob = getUsagePeriodInfoGeneratorJob;
        this.getTicketDisplayConfigurationJob = getTicketDisplayConfigurationJob;
        this.selectedForValidationPredicateFactory = selectedForValidationPredicateFactory;
        this.jsonConverter = jsonConverter;
        this.brandName = brandName;
    }
}
