package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What the SDK knows of the tickets stored on the device: their ids, the storage version and the
 * last synchronisation with the server (its session token and when it happened).
 */
public class LocalTicketsMetadata {

    @Nonnull private final List<String> ticketIds;
    private final int ticketStorageVersion;
    @Nullable private final String lastSynchronisationSessionToken;
    private final long lastSynchronisationTimestamp;

    public LocalTicketsMetadata(
            @Nonnull final List<String> ticketIds,
            final int ticketStorageVersion,
            @Nullable final String lastSynchronisationSessionToken,
            final long lastSynchronisationTimestamp) {
        this.ticketIds = ticketIds;
        this.ticketStorageVersion = ticketStorageVersion;
        this.lastSynchronisationSessionToken = lastSynchronisationSessionToken;
        this.lastSynchronisationTimestamp = lastSynchronisationTimestamp;
    }

    @Nonnull
    public List<String> getTicketIds() {
        return ticketIds;
    }

    public int getTicketStorageVersion() {
        return ticketStorageVersion;
    }

    @Nullable
    public String getLastSynchronisationSessionToken() {
        return lastSynchronisationSessionToken;
    }

    public long getLastSynchronisationTimestamp() {
        return lastSynchronisationTimestamp;
    }
}
