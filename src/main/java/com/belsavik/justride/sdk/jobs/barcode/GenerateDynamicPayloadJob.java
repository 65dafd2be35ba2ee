/*
 * Stores, unchanged, the collaborators for building a dynamic barcode payload. These are a time
 * provider, a Base64 decoder, a payload encoder provider, the extra-field schema with its version
 * number, a ticket-state function and an exception-to-error converter. All fields are final and
 * are set once by the constructor.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import com.belsavik.justride.sdk.helpers.Base64;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.belsavik.ticket.flexitikt.schema.FlexiTicketSchemaMaster;

import javax.annotation.Nonnull;

public class GenerateDynamicPayloadJob {

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final Base64.Decoder base64Decoder;
    @Nonnull
    private final PayloadEncoder.Provider payloadEncoderProvider;
    @Nonnull
    private final FlexiTicketSchemaMaster.ExtraFieldSchema extraFieldSchema;
    @Nonnull
    private final GetTicketStateFunction getTicketStateFunction;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    /**
     * A plain int next to the schema object; nothing here checks it against that schema.
     */
    private final int extraFieldSchemaVersion;

    public GenerateDynamicPayloadJob(
            @Nonnull final CurrentTimeProvider currentTimeProvider,
            @Nonnull final Base64.Decoder base64Decoder,
            @Nonnull final PayloadEncoder.Provider payloadEncoderProvider,
            @Nonnull final FlexiTicketSchemaMaster.ExtraFieldSchema extraFieldSchema,
            @Nonnull final GetTicketStateFunction getTicketStateFunction,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            final int extraFieldSchemaVersion) {
        this.currentTimeProvider = currentTimeProvider;
        this.base64Decoder = base64Decoder;
        this.payloadEncoderProvider = payloadEncoderProvider;
        this.extraFieldSchema = extraFieldSchema;
        this.getTicketStateFunction = getTicketStateFunction;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.extraFieldSchemaVersion = extraFieldSchemaVersion;
    }
}
