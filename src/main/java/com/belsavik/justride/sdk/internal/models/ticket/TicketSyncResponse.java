package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The server's answer to a ticket sync: the account's ticket ids and the sync session's token.
 */
public class TicketSyncResponse {

    @Nonnull private final List<String> ticketIds;
    @Nullable private final String syncSessionToken;

    public TicketSyncResponse(@Nonnull final List<String> ticketIds, @Nullable final String syncSessionToken) {
        this.ticketIds = ticketIds;
        this.syncSessionToken = syncSessionToken;
    }

    @Nonnull
    public List<String> getTicketIds() {
        return ticketIds;
    }

    @Nullable
    public String getSyncSessionToken() {
        return syncSessionToken;
    }
}
