/*
 * Wraps a list of log entries as one request body. The list reference is stored as given, so later
 * changes to that list show through here.
 */
package com.belsavik.justride.sdk.internal.models.info_logging;

import java.util.List;

import javax.annotation.Nonnull;

public class InfoLoggerRequestBody {

    @Nonnull
    private final List<InfoForLogging> entries;

    public InfoLoggerRequestBody(@Nonnull final List<InfoForLogging> entries) {
        this.entries = entries;
    }
}
