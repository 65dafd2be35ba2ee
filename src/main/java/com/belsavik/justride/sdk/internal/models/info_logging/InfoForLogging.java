/*
 * Holds one log entry as five final fields set once by the constructor and never read back by any
 * method here. Entries are gathered into a list by InfoLoggerRequestBody to be sent together.
 */
package com.belsavik.justride.sdk.internal.models.info_logging;

import com.belsavik.justride.sdk.internal.models.common.EnvironmentDetails;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One info log entry.
 */
public class InfoForLogging {

    @Nonnull private final String index;
    @Nonnull private final String infoType;
    /**
     * The only field marked nullable. The constructor does not check the non-null marks on the
     * others, so a null passed there is stored as is.
     */
    @Nullable private final String additionalContext;
    private final long timestamp;
    @Nonnull private final EnvironmentDetails environmentDetails;

    public InfoForLogging(
            @Nonnull final String index,
            @Nonnull final String infoType,
            @Nullable final String additionalContext,
            final long timestamp,
            @Nonnull final EnvironmentDetails environmentDetails) {
        this.index = index;
        this.infoType = infoType;
        this.additionalContext = additionalContext;
        this.timestamp = timestamp;
        this.environmentDetails = environmentDetails;
    }
}
