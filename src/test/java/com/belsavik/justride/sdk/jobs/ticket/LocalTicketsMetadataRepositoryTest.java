/*
 * Checks that ticket ids, storage version, sync token and sync timestamp written through the
 * locator's repository are read back by a second repository that shares only the fixture's file
 * storage, so the values must have reached that storage.
 */
package com.belsavik.justride.sdk.jobs.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belsavik.justride.sdk.SdkFixture;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;

import java.util.List;

import org.junit.jupiter.api.Test;

class LocalTicketsMetadataRepositoryTest {

    @Test
    void updatesSurviveANewRepositoryReadingTheSameStorage() throws Exception {
        try (SdkFixture fixture = SdkFixture.start()) {
            final LocalTicketsMetadataRepository repository = fixture.locator.get(LocalTicketsMetadataRepository.class);
            // A fresh fixture starts with no ids and no token, so the later reads can only come
            // from this test's writes.
            assertEquals(List.of(), repository.getTicketIds());
            assertNull(repository.getLastSynchronisationSessionToken());

            repository.updateTicketIds(List.of("t1", "t2"), 3);
            repository.updateLastSynchronisationSessionTokenAndTimestamp("sync-1");

            final JsonConverter json = new JsonConverter();
            // Built by hand with new jobs and a new converter, sharing nothing with the first
            // repository except fixture.files.
            final LocalTicketsMetadataRepository reread = new LocalTicketsMetadataRepository(
                    new GetTicketsMetadataJob(fixture.files, json), new SaveTicketsMetadataJob(fixture.files, json),
                    new CurrentTimeProvider(), new ExceptionToErrorConverter());
            assertEquals(List.of("t1", "t2"), reread.getTicketIds());
            assertEquals(3, reread.getTicketStorageVersion());
            assertEquals("sync-1", reread.getLastSynchronisationSessionToken());
            // The repository sets the timestamp itself when the token is saved, so it is compared
            // between the two repositories rather than with a fixed value.
            assertEquals(repository.getLastSynchronisationTimestamp(), reread.getLastSynchronisationTimestamp());
        }
    }
}
