/*
 * Sends one info-level log event per call to a brand-scoped logging endpoint. The constructor
 * fixes the URL and whether encryption is used. setUp must then be called to inject collaborators;
 * until it is, logInfoAsync does nothing. logInfoAsync hands the work to the job executor, whose
 * task calls the synchronized logInfo; that method gathers environment info, builds headers and a
 * one-entry request body, serializes it to JSON and posts it through either the encrypting job or
 * a plain HTTP job. A failed environment lookup, a failed JSON conversion or empty output drops
 * the event silently, and HTTP results are ignored.
 */
package com.belsavik.justride.sdk.jobs.info_logging;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.common.EnvironmentDetails;
import com.belsavik.justride.sdk.internal.models.info_logging.InfoForLogging;
import com.belsavik.justride.sdk.internal.models.info_logging.InfoLoggerRequestBody;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

public class InfoLogger {

    /**
     * Index name stamped on every log entry this class sends.
     */
    @Nonnull
    private static final String INFO_LOGGING_INDEX = "retail-sdk.info-logs";
    @Nonnull
    private final String url;
    /**
     * Chooses which of the two HTTP jobs logInfo posts through; it is fixed for the lifetime of
     * the instance.
     */
    private final boolean encryptionEnabled;

    /**
     * A non-null executor doubles as the set-up flag checked by isSetUp.
     */
    private PlatformJobExecutor jobExecutor;
    private GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    private CommonHeadersProvider commonHeadersProvider;
    private JsonConverter jsonConverter;
    private EncryptMeHttpJob encryptMeHttpJob;
    private PlainHttpJob2.Factory plainHttpJob2Factory;

    public InfoLogger(
        @Nonnull String host,
        @Nonnull String brandId,
        boolean encryptionEnabled
    ) {
        // The host and brand id are inserted without validation or encoding, so they must already
        // be URL-safe.
        this.url = "https://" + host + "/edge/v1/" + brandId + "/logging/info";
        this.encryptionEnabled = encryptionEnabled;
    }

    public void setUp(
        @Nonnull PlatformJobExecutor jobExecutor,
        @Nonnull CommonHeadersProvider commonHeadersProvider,
        @Nonnull GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
        @Nonnull JsonConverter jsonConverter,
        @Nonnull EncryptMeHttpJob encryptMeHttpJob,
        @Nonnull PlainHttpJob2.Factory plainHttpJob2Factory
    ) {
        // Set-up only takes effect once: a second call is ignored and the first set of
        // collaborators stays in place.
        if (isSetUp()) {
            return;
        }
        this.jobExecutor = jobExecutor;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.jsonConverter = jsonConverter;
        this.encryptMeHttpJob = encryptMeHttpJob;
        this.plainHttpJob2Factory = plainHttpJob2Factory;
    }

    public void logInfoAsync(@Nonnull String infoType, String additionalContext) {
        // Before setUp, events are dropped rather than queued, so anything logged that early is
        // lost.
        if (!isSetUp()) {
            return;
        }

        jobExecutor.execute(
            () -> {
                logInfo(infoType, additionalContext);
                // The task always reports an empty result, so the caller never learns whether the
                // log was actually sent.
                return new JobResult<>(null, null);
            }
        );
    }

    /**
     * Synchronized so that tasks running concurrently on the executor send their requests one at a
     * time; it is package-private and can also be called directly to log synchronously.
     */
    synchronized void logInfo(@Nonnull String infoType, String additionalContext) {
        JobResult<LocalEnvironmentInfo> jobResult = getLocalEnvironmentInfoUseCase.execute();
        if (jobResult.hasFailed()) {
            return;
        }

        LocalEnvironmentInfo localEnvironmentInfo = jobResult.getSuccess();

        Map<String, String> headers = commonHeadersProvider.provide(localEnvironmentInfo);
        // The timestamp comes from the same environment snapshot as the headers, so both describe
        // the same moment.
        Date currentDate = localEnvironmentInfo.getDeviceDate();
        EnvironmentDetails environmentDetails = getEnvironmentDetails(localEnvironmentInfo);
        // The request body format takes a list, but each call fills it with exactly one entry.
        List<InfoForLogging> infoListForLogging = new ArrayList<>();
        infoListForLogging.add(
            getInfoForLogging(infoType, additionalContext, currentDate, environmentDetails)
        );

        InfoLoggerRequestBody body = new InfoLoggerRequestBody(infoListForLogging);
        String jsonRequest;
        try {
            jsonRequest = jsonConverter.convert(body);
        } catch (JSONException ignored) {
            return;
        }

        // A null or empty serialization means there is nothing worth sending, so the event is
        // dropped.
        if (jsonRequest == null || jsonRequest.isEmpty()) {
            return;
        }

        // Both branches post the same UTF-8 body with the same headers and no query parameters;
        // only the transport differs, and the result is discarded.
        if (encryptionEnabled) {
            encryptMeHttpJob.execute(
                url,
                HttpMethod.POST,
                headers,
                Collections.emptyMap(),
                jsonRequest.getBytes(StandardCharsets.UTF_8)
            );
        } else {
            plainHttpJob2Factory
                .create(
                    url,
                    HttpMethod.POST,
                    headers,
                    Collections.emptyMap(),
                    jsonRequest.getBytes(StandardCharsets.UTF_8)
                )
                .execute();
        }
    }

    @Nonnull
    private EnvironmentDetails getEnvironmentDetails(LocalEnvironmentInfo localEnvironmentInfo) {
        // The arguments are positional, so their order must follow the EnvironmentDetails
        // constructor; the two null positions are left unfilled for info logs.
        return new EnvironmentDetails(
            localEnvironmentInfo.getAppId(),
            localEnvironmentInfo.getAppVersion(),
            localEnvironmentInfo.getBrandId(),
            localEnvironmentInfo.getClientId(),
            localEnvironmentInfo.getDeviceModel(),
            localEnvironmentInfo.getDeviceId(),
            localEnvironmentInfo.getPlatformName(),
            null,
            localEnvironmentInfo.getSdkVersion(),
            localEnvironmentInfo.getDeviceTimeZone(),
            null
        );
    }

    @Nonnull
    private InfoForLogging getInfoForLogging(
        @Nonnull String infoType,
        @Nullable String additionalContext,
        @Nonnull Date currentDate,
        @Nonnull EnvironmentDetails environmentDetails
    ) {
        return new InfoForLogging(
            INFO_LOGGING_INDEX,
            infoType,
            additionalContext,
            currentDate.getTime(),
            environmentDetails
        );
    }

    /**
     * Only the executor is checked, since setUp assigns every collaborator together.
     */
    private boolean isSetUp() {
        return (jobExecutor != null);
    }
}
