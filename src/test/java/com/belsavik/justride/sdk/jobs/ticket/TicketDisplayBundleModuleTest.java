/*
 * Checks that starting the SDK fixture registers each service the ticket display path needs, by
 * asking its locator for every class in a fixed list.
 */
package com.belsavik.justride.sdk.jobs.ticket;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belsavik.justride.sdk.SdkFixture;
import com.belsavik.justride.sdk.jobs.barcode.GenerateDynamicPayloadJob;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeGeneratorJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketDisplayBundleJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursUseCase;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursInternalGenerator;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationSeedArrayFactory;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;

import java.util.List;

import org.junit.jupiter.api.Test;

class TicketDisplayBundleModuleTest {

    @Test
    void theStartRegistersEveryTicketDisplayService() {
        try (SdkFixture fixture = SdkFixture.start()) {
            // Nested Provider and Factory types are looked up by their own class, not by their
            // outer class.
            for (final Class<?> service : List.of(
                    PayloadEncoder.Provider.class,
                    GenerateDynamicPayloadJob.class,
                    GetBarcodeGeneratorJob.class,
                    VisualValidationSeedArrayFactory.class,
                    VisualValidationColoursInternalGenerator.Factory.class,
                    GetVisualValidationColoursJob.Factory.class,
                    GetVisualValidationColoursUseCase.Factory.class,
                    GetTicketDisplayBundleJob.class)) {
                // assertNotNull fails on the first class the locator returns null for, and the
                // classes after it in the list are then not checked.
                assertNotNull(fixture.locator.get(service));
            }
        }
    }
}
