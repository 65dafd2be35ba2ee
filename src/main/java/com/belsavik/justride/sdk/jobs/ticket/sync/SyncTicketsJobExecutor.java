/*
 * Runs a ticket sync on the platform job executor. The sync checks the login status, requests the
 * account's tickets from the FOrc sync endpoint, and writes the returned ticket ids and sync
 * session token into the local tickets metadata. Every failure is returned as a JobResult to the
 * executor, not to the caller of execute.
 */
package com.belsavik.justride.sdk.jobs.ticket.sync;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Syncs the signed-in account's tickets in the background: the server's ticket ids and sync
 * session token are recorded in the tickets metadata. Guests have nothing to sync.
 */
public class SyncTicketsJobExecutor {

    @Nonnull private final PlatformJobExecutor platformJobExecutor;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final FOrcHttpJob forcHttpJob;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    /**
     * Forms the middle segment of the sync path.
     */
    @Nonnull private final String brandId;

    public SyncTicketsJobExecutor(
            @Nonnull final PlatformJobExecutor platformJobExecutor,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final FOrcHttpJob forcHttpJob,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
            @Nonnull final String brandId) {
        this.platformJobExecutor = platformJobExecutor;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.forcHttpJob = forcHttpJob;
        this.jsonConverter = jsonConverter;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.brandId = brandId;
    }

    /**
     * Hands the sync to the platform executor and returns at once. The caller gets no result.
     */
    public void execute() {
        platformJobExecutor.execute(this::syncTickets);
    }

    @Nonnull
    private JobResult<Void> syncTickets() {
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        // For a guest, the login status succeeds and getFailure returns null. The result is then
        // JobResult(null, null), the same as a successful sync, so a guest is not treated as an
        // error.
        if (loginStatusResult.hasFailed() || !loginStatusResult.getSuccess().isLoggedIn()) {
            return new JobResult<>(null, loginStatusResult.getFailure());
        }
        final FOrcEndpoint endpoint = FOrcEndpoint.SYNC_TICKETS;
        // The path is the endpoint path, then "/", the brand id, "/" and the account id. For
        // example, path P, brand "b1" and account "42" give "P/b1/42".
        final JobResult<String> result = forcHttpJob.makeRequest(endpoint.getHttpMethod(), endpoint.getPath()
                + "/" + brandId + "/" + loginStatusResult.getSuccess().getUserAccount().getAccountId());
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        try {
            final TicketSyncResponse response = jsonConverter.convert(result.getSuccess(), TicketSyncResponse.class);
            // Ticket ids are written before the token and timestamp. If the second update throws,
            // the new ids stay stored without the new token.
            localTicketsMetadataRepository.updateTicketIds(response.getTicketIds());
            localTicketsMetadataRepository.updateLastSynchronisationSessionTokenAndTimestamp(
                    response.getSyncSessionToken());
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        } catch (final ConvertedErrorException e) {
            // The error carried by the exception is returned as the failure.
            return new JobResult<>(null, e.getError());
        }
        // Null success with null failure means the sync completed.
        return new JobResult<>(null, null);
    }
}
