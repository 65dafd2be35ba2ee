// Stand-in for the maker's FlexiTicket library, present only so the SDK's ticket wiring compiles
// and runs; it holds no encoding logic.
package com.belsavik.ticket.flexitikt.schema;

import javax.annotation.Nonnull;

public class FlexiTicketSchemaMaster {

    @Nonnull
    public static ExtraFieldSchema getExtraFieldSchemaForSchemaId(final int schemaId) {
        return new ExtraFieldSchema(schemaId);
    }

    /**
     * The extra-field schema selected by its id.
     */
    public static class ExtraFieldSchema {

        private final int schemaId;

        public ExtraFieldSchema(final int schemaId) {
            this.schemaId = schemaId;
        }
    }
}
