package com.belsavik.justride.sdk.jobs.ticket;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stores {@link LocalTicketsMetadata} data in memory so there is only one copy of the data at any
 * one time.
 * No changes from outside of this class will be reflected in the cache because the cache is only
 * hit when the instance of {@link #cachedLocalTicketsMetadata} is null, otherwise the instance
 * is returned. So when {@link #cachedLocalTicketsMetadata} is not null, it has to be updated
 * directly.
 */
public class LocalTicketsMetadataRepository {

    /**
     * Null means not loaded yet or cleared. Once set, every getter reads this instance until
     * clearCache() runs or a save replaces it.
     */
    @Nullable
    private LocalTicketsMetadata cachedLocalTicketsMetadata;

    @Nonnull
    private final GetTicketsMetadataJob getTicketsMetadataJob;

    @Nonnull
    private final SaveTicketsMetadataJob saveTicketsMetadataJob;

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    @Nonnull
    private final ExceptionToErrorConverter errorConverter;

    LocalTicketsMetadataRepository(
            @Nonnull final GetTicketsMetadataJob getTicketsMetadataJob,
            @Nonnull final SaveTicketsMetadataJob saveTicketsMetadataJob,
            @Nonnull final CurrentTimeProvider currentTimeProvider,
            @Nonnull final ExceptionToErrorConverter errorConverter) {
        this.getTicketsMetadataJob = getTicketsMetadataJob;
        this.saveTicketsMetadataJob = saveTicketsMetadataJob;
        this.currentTimeProvider = currentTimeProvider;
        this.errorConverter = errorConverter;
    }

    /**
     * Get the last time that the local tickets were synchronised with the server.
     *
     * @return The date that the local ticket storage was last synchronised
     */
    @Nonnull
    public Date getLastSynchronisationDate() throws ConvertedErrorException {
        return new Date(getLastSynchronisationTimestamp());
    }

    /**
     * Get the time, represented by milliseconds since epoch, the local ticket storage was last
     * updated.
     *
     * @return the timestamp, in milliseconds, of when local ticket storage was last synchronised
     */
    public long getLastSynchronisationTimestamp() throws ConvertedErrorException {
        return getLocalTicketsMetadata().getLastSynchronisationTimestamp();
    }

    /**
     * Get the synchronisation session token stored with the last synchronisation.
     *
     * @return the synchronisation session token
     */
    @Nullable
    public String getLastSynchronisationSessionToken() throws ConvertedErrorException {
        return getLocalTicketsMetadata().getLastSynchronisationSessionToken();
    }

    /**
     * Get the ticket ids known to be stored locally.
     *
     * @return the locally stored ticket ids
     */
    @Nonnull
    public List<String> getTicketIds() throws ConvertedErrorException {
        return ImmutableLists.copyOf(getLocalTicketsMetadata().getTicketIds());
    }

    /**
     * @return the version of the ticket storage.
     */
    public int getTicketStorageVersion() throws ConvertedErrorException {
        return getLocalTicketsMetadata().getTicketStorageVersion();
    }

    /**
     * Update both the last synchronisation session token and timestamp, persisting the changes and
     * updating the metadata cache.
     *
     * @param sessionToken session token to update with
     */
    public void updateLastSynchronisationSessionTokenAndTimestamp(@Nullable final String sessionToken)
            throws ConvertedErrorException {
        // Each update reads the current metadata and builds a new instance with only the named
        // fields replaced. The existing instance is not modified.
        final LocalTicketsMetadata oldTicketsMetadata = getLocalTicketsMetadata();
        // The timestamp is taken from currentTimeProvider at the moment of saving, in milliseconds
        // since epoch.
        saveTicketMetadata(new LocalTicketsMetadata(
                oldTicketsMetadata.getTicketIds(),
                oldTicketsMetadata.getTicketStorageVersion(),
                sessionToken,
                currentTimeProvider.provide()));
    }

    /**
     * Update the ticket ids stored in the ticket metadata
     *
     * @param ticketIds ticket ids to update with
     */
    public void updateTicketIds(@Nonnull final List<String> ticketIds) throws ConvertedErrorException {
        final LocalTicketsMetadata oldTicketsMetadata = getLocalTicketsMetadata();
        // Keeps the stored storage version. Use the two-argument overload when the version changes
        // along with the ids.
        saveTicketMetadata(new LocalTicketsMetadata(
                ticketIds,
                oldTicketsMetadata.getTicketStorageVersion(),
                oldTicketsMetadata.getLastSynchronisationSessionToken(),
                oldTicketsMetadata.getLastSynchronisationTimestamp()));
    }

    /**
     * Update the ids and version stored in the ticket metadata
     *
     * @param ticketIds new ticket ids to store
     * @param ticketStorageVersion new version to store
     */
    public void updateTicketIds(
            @Nonnull final List<String> ticketIds,
            final int ticketStorageVersion
    ) throws ConvertedErrorException {
        final LocalTicketsMetadata oldTicketsMetadata = getLocalTicketsMetadata();
        saveTicketMetadata(new LocalTicketsMetadata(
                ticketIds,
                ticketStorageVersion,
                oldTicketsMetadata.getLastSynchronisationSessionToken(),
                oldTicketsMetadata.getLastSynchronisationTimestamp()));
    }

    /**
     * Gets the local ticket metadata, either from cache or from disk if not cached. Disk should
     * only be read once, otherwise there might be cases where older, stale data might be returned
     * if metadata is changed from outside this class.
     *
     * @return the local ticket metadata
     */
    @Nonnull
    private LocalTicketsMetadata getLocalTicketsMetadata() throws ConvertedErrorException {
        if (cachedLocalTicketsMetadata == null) {
            // Load from disk if there is no cached version
            final JobResult<LocalTicketsMetadata> jobResult = getTicketsMetadataJob.execute();

            // A failed read leaves the cache null, so the next call tries the disk again.
            if (jobResult.hasFailed()) {
                // If this failed to be retrieved, throw an error as we can't safely operate
                // without the stored metadata.
                throw errorConverter.convertErrorToException(jobResult.getFailure());
            }

            cachedLocalTicketsMetadata = jobResult.getSuccess();
        }

        return cachedLocalTicketsMetadata;
    }

    /**
     * Saves the {@link LocalTicketsMetadata} in to the disk and put it in the cache
     *
     * @param localTicketsMetadata metadata to store
     */
    private void saveTicketMetadata(@Nonnull final LocalTicketsMetadata localTicketsMetadata)
            throws ConvertedErrorException {
        // Disk is written before the cache is replaced. If the save fails, the exception
        // propagates and the cache keeps the previous metadata, so memory never holds data that
        // was not persisted.
        final JobResult<Void> jobResult = saveTicketsMetadataJob.execute(localTicketsMetadata);

        if (jobResult.hasFailed()) {
            throw errorConverter.convertErrorToException(jobResult.getFailure());
        }
        cachedLocalTicketsMetadata = localTicketsMetadata;
    }

    /**
     * Clear the cached {@link LocalTicketsMetadata}, forcing the repository to reread from disk.
     */
    public void clearCache() {
        // Call this after anything outside this class changes the stored metadata. Otherwise the
        // cached instance keeps being returned.
        cachedLocalTicketsMetadata = null;
    }
}
