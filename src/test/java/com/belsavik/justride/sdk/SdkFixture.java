/*
 * Starts a StubServer and the SDK on it for one test. The field initialisers start the server and
 * build the device, executor, storage and sign-in objects. The constructor then points every host
 * of the configuration at that server and applies the caller's configurer to the builder.
 * Sdk.start returns the service locator that tests fetch use cases from. Tests open it in
 * try-with-resources so close runs after the test body, and passChallenge posts a form to a URL
 * from outside the SDK.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.stubs.device.StandInDevice;
import com.belsavik.justride.stubs.device.StandInEncryptedMemoryStorage;
import com.belsavik.justride.stubs.device.StandInFileStorage;
import com.belsavik.justride.stubs.device.StandInJobExecutor;
import com.belsavik.justride.stubs.device.StandInSignIn;
import com.belsavik.justride.stubs.server.StubServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

/**
 * A fresh server replacement, fresh stand-ins and the SDK started on them, as an app starts it.
 */
public final class SdkFixture implements AutoCloseable {

    public final StubServer server = StubServer.start();
    public final StandInDevice device = new StandInDevice("metro");
    public final StandInJobExecutor executor = new StandInJobExecutor();
    public final StandInEncryptedMemoryStorage secureStorage = new StandInEncryptedMemoryStorage();
    public final StandInSignIn signIn = new StandInSignIn();
    public final StandInFileStorage files;
    public final ServiceLocator locator;

    /**
     * Field initialisers run before this body, so the server is already listening when the builder
     * reads its host.
     */
    private SdkFixture(final Consumer<SdkConfiguration.Builder> configurer) throws IOException {
        StandInDevice.trust(StubServer.certificate());
        // Each fixture gets a new temporary directory, so files written in one test are not read
        // by another.
        files = new StandInFileStorage(Files.createTempDirectory("sdk-files"));
        final SdkConfiguration.Builder builder = new SdkConfiguration.Builder()
                .setBrand("metro", "Metro")
                .setForcHost(server.host())
                .setAegHost(server.host())
                .setBrandDataHost(server.host())
                .setLoggingHost(server.host())
                .setInfoLogEncryption(false, server.infoLogKey("metro"))
                .setPurchaseModes(List.of("SDK"))
                .setApiEntitlements(List.of("STORED_VALUE_ACCOUNT"));
        // The configurer runs after the defaults, so any setter it calls overrides them;
        // InfoLoggingTest turns log encryption on this way.
        configurer.accept(builder);
        // The same StandInDevice object fills three of the arguments.
        locator = Sdk.start(builder.build(), device, device, secureStorage, executor, device, files, signIn);
    }

    public static SdkFixture start() {
        // An empty configurer keeps every default.
        return start(builder -> { });
    }

    public static SdkFixture start(final Consumer<SdkConfiguration.Builder> configurer) {
        try {
            return new SdkFixture(configurer);
        } catch (IOException e) {
            // Wraps the checked IOException so tests can call start without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    public void signInAda() {
        signIn.signIn("acc-ada", "ada@example.com", "aeg-token-ada");
    }

    /**
     * What the rider's browser does once the rider has passed a 3DS challenge: posts the form of
     * fields and values to the challenge's acsUrl. Answers the HTTP status.
     */
    public static int passChallenge(final String acsUrl, final String... fieldsAndValues) throws IOException {
        final StringBuilder form = new StringBuilder();
        // Reads the arguments as name/value pairs, joins them with '&' and URL-encodes only the
        // values, so ("paReq", "x y", "md", "m") becomes paReq=x+y&md=m. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fieldsAndValues[i]).append('=')
                    .append(URLEncoder.encode(fieldsAndValues[i + 1], StandardCharsets.UTF_8));
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(acsUrl).openConnection();
        connection.setRequestMethod("POST");
        // Must be set before getOutputStream so the request can carry a body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = connection.getOutputStream()) {
            body.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode returns 4xx statuses instead of throwing, which the 400 and 404 checks
        // in PurchaseJobsTest rely on.
        return connection.getResponseCode();
    }

    @Override
    public void close() {
        // Draining the executor comes first so background jobs still in flight can reach the
        // server before it stops.
        executor.awaitIdle();
        server.stop();
    }
}
