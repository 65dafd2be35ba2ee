package com.belsavik.justride.example;

import com.belsavik.justride.sdk.Sdk;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.stubs.device.StandInDevice;
import com.belsavik.justride.stubs.device.StandInEncryptedMemoryStorage;
import com.belsavik.justride.stubs.device.StandInFileStorage;
import com.belsavik.justride.stubs.device.StandInJobExecutor;
import com.belsavik.justride.stubs.device.StandInSignIn;
import com.belsavik.justride.stubs.server.StubServer;

import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;

/**
 * Starts the server replacement and the SDK on the stand-ins, as an app would, runs a few jobs and
 * prints what came back.
 */
public class Example {

    private static StandInJobExecutor executor;
    private static StandInSignIn signIn;
    private static StandInEncryptedMemoryStorage secureStorage;

    public static void main(final String[] args) throws Exception {
        final StubServer server = StubServer.start();
        StandInDevice.trust(StubServer.certificate());
        final ServiceLocator sdk = start(server, false);

        final LocalEnvironmentInfo info = sdk.get(GetLocalEnvironmentInfoUseCase.class).execute().getSuccess();
        System.out.println("Environment: app " + info.getAppId() + ", device " + info.getDeviceId()
                + ", locale " + info.getLocale() + ", time zone " + info.getDeviceTimeZone()
                + ", user agent \"" + info.getUserAgent() + "\"");

        sdk.get(InfoLogger.class).logInfoAsync("EXAMPLE_PLAIN", "sent as plain JSON");
        executor.awaitIdle();
        final StandInJobExecutor plainExecutor = executor;
        start(server, true).get(InfoLogger.class).logInfoAsync("EXAMPLE_ENCRYPTED", "sent encrypted");
        executor.awaitIdle();
        plainExecutor.awaitIdle();
        for (final JSONObject entry : server.loggedEntries()) {
            System.out.println("Server recorded: " + entry.getString("infoType") + " \""
                    + entry.getString("additionalContext") + "\" (encrypted: " + entry.getBoolean("receivedEncrypted") + ")");
        }

        server.stop();
    }

    private static ServiceLocator start(final StubServer server, final boolean encryptInfoLogs) throws Exception {
        final StandInDevice device = new StandInDevice("metro");
        executor = new StandInJobExecutor();
        signIn = new StandInSignIn();
        secureStorage = new StandInEncryptedMemoryStorage();
        final SdkConfiguration configuration = new SdkConfiguration.Builder()
                .setBrand("metro", "Metro")
                .setForcHost(server.host())
                .setAegHost(server.host())
                .setBrandDataHost(server.host())
                .setLoggingHost(server.host())
                .setInfoLogEncryption(encryptInfoLogs, server.infoLogKey("metro"))
                .setPurchaseModes(List.of("SDK"))
                .setApiEntitlements(List.of("STORED_VALUE_ACCOUNT"))
                .build();
        return Sdk.start(configuration, device, device, secureStorage, executor, device,
                new StandInFileStorage(Files.createTempDirectory("example-app")), signIn);
    }
}
