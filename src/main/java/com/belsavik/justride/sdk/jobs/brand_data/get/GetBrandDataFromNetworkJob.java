package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.brand_data.BrandData;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.justride.sdk.jobs.network.brand_data.BrandDataEndpoint;
import com.belsavik.justride.sdk.platform.storage.PlatformFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;
import com.belsavik.justride.sdk.platform.time.CurrentTimeProvider;

import java.util.Date;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Downloads one brand data file of the brand and stores it with its download date. A failed
 * download (a 404 for a brand without the file) fails with the HttpError of {@link PlainHttpJob2}.
 */
public class GetBrandDataFromNetworkJob {

    @Nonnull
    private final Factory factory;
    @Nonnull
    private final BrandDataEndpoint endpoint;
    @Nonnull
    private final String folder;
    @Nonnull
    private final String fileName;

    /**
     * Private, so jobs are made only through Factory.create, which passes the factory itself as
     * the first argument.
     */
    private GetBrandDataFromNetworkJob(
            @Nonnull final Factory factory,
            @Nonnull final BrandDataEndpoint endpoint,
            @Nonnull final String folder,
            @Nonnull final String fileName) {
        this.factory = factory;
        this.endpoint = endpoint;
        this.folder = folder;
        this.fileName = fileName;
    }

    @Nonnull
    public JobResult<BrandData> execute() {
        // Headers are read first, so if the local environment info cannot be read, no request is
        // sent at all.
        final JobResult<Map<String, String>> headersResult = factory.commonHeadersProvider.provide();
        if (headersResult.hasFailed()) {
            return new JobResult<>(null, headersResult.getFailure());
        }
        final String url = "https://" + factory.host + "/brand-data/" + factory.brandId + "/" + endpoint.getPath();
        // The null body becomes an empty byte array in PlainHttpJob.Factory, so the GET is sent
        // with no body.
        final JobResult<String> httpResult = factory.plainHttpJobFactory
                .create(url, HttpMethod.GET, headersResult.getSuccess(), null)
                .execute();
        if (httpResult.hasFailed()) {
            return new JobResult<>(null, httpResult.getFailure());
        }

        // The date is taken after the download completes, from the millisecond value the time
        // provider gives.
        final BrandData brandData = new BrandData(
                httpResult.getSuccess(), new Date(factory.currentTimeProvider.provide()));
        final Result<Void> writeResult;
        // The JSON conversion runs inside the write's argument, so a JSONException means nothing
        // was written to storage.
        try {
            writeResult = factory.platformFileStorage.write(folder, fileName, factory.jsonConverter.convert(brandData));
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
        // If storage fails, the downloaded data is dropped and the storage failure returned, even
        // though the download succeeded.
        if (writeResult.hasFailed()) {
            return new JobResult<>(null, writeResult.getFailure());
        }
        return new JobResult<>(brandData, null);
    }

    /**
     * One factory serves every endpoint; each job it makes keeps a reference to it rather than
     * copies of its fields.
     */
    public static class Factory {

        @Nonnull
        private final PlainHttpJob.Factory plainHttpJobFactory;
        @Nonnull
        private final CommonHeadersProvider commonHeadersProvider;
        @Nonnull
        private final PlatformFileStorage platformFileStorage;
        @Nonnull
        private final JsonConverter jsonConverter;
        @Nonnull
        private final CurrentTimeProvider currentTimeProvider;
        @Nonnull
        private final String host;
        @Nonnull
        private final String brandId;

        public Factory(
                @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
                @Nonnull final CommonHeadersProvider commonHeadersProvider,
                @Nonnull final PlatformFileStorage platformFileStorage,
                @Nonnull final JsonConverter jsonConverter,
                @Nonnull final CurrentTimeProvider currentTimeProvider,
                @Nonnull final String host,
                @Nonnull final String brandId) {
            this.plainHttpJobFactory = plainHttpJobFactory;
            this.commonHeadersProvider = commonHeadersProvider;
            this.platformFileStorage = platformFileStorage;
            this.jsonConverter = jsonConverter;
            this.currentTimeProvider = currentTimeProvider;
            this.host = host;
            this.brandId = brandId;
        }

        /**
         * Cheap: it only stores the three arguments, so a new job can be made for each call.
         */
        @Nonnull
        public GetBrandDataFromNetworkJob create(
                @Nonnull final BrandDataEndpoint endpoint,
                @Nonnull final String folder,
                @Nonnull final String fileName) {
            return new GetBrandDataFromNetworkJob(this, endpoint, folder, fileName);
        }
    }
}
