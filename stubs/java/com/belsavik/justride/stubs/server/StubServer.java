package com.belsavik.justride.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * The server replacement: a small working stand-in for the backend the SDK calls (order payments,
 * top-ups, saved cards, tickets, autoloads, brand data, InComm barcodes, info logs). It serves
 * HTTPS on a free localhost port with a self-signed certificate, keeps its state in memory, seeded
 * from the JSON files in stubs/resources/server, and computes every answer from the request and
 * that state.
 */
public class StubServer {

    private static final char[] PASSWORD = "stubserver".toCharArray();
    private static KeyStore keyStore;

    private final HttpsServer httpsServer;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final JSONObject brands;
    private final List<JSONObject> loggedEntries = new ArrayList<>();

    private StubServer() throws IOException, GeneralSecurityException {
        final JSONObject data = loadData("server/accounts.json");
        brands = data.getJSONObject("brands");
        for (final Object account : data.getJSONArray("accounts")) {
            accounts.put(((JSONObject) account).getString("accountId"), (JSONObject) account);
        }
        final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
        keyManagerFactory.init(keyStore(), PASSWORD);
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        httpsServer.createContext("/", this::handle);
    }

    public static StubServer start() {
        try {
            final StubServer server = new StubServer();
            server.route("POST", "/edge/v1/([^/]+)/logging/info", server::logInfo);
            StoredValueEndpoints.register(server, PurchaseEndpoints.register(server));
            server.httpsServer.start();
            return server;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The server replacement could not start", e);
        }
    }

    public void stop() {
        httpsServer.stop(0);
    }

    /** "localhost:PORT", for SdkConfiguration. */
    public String host() {
        return "localhost:" + httpsServer.getAddress().getPort();
    }

    /** The certificate the device stand-in trusts. */
    public static Certificate certificate() {
        try {
            return keyStore().getCertificate("stub");
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a route; the regular expression must match the whole path. */
    public void route(final String method, final String pathPattern, final Function<Request, Response> handler) {
        routes.add(new Route(method, Pattern.compile(pathPattern), handler));
    }

    public Map<String, JSONObject> accounts() {
        return accounts;
    }

    public JSONObject accountByToken(final String bearerToken) {
        for (final JSONObject account : accounts.values()) {
            if (("Bearer " + account.getString("aegToken")).equals(bearerToken)) {
                return account;
            }
        }
        return null;
    }

    /** The info log entries received so far, as recorded. */
    public synchronized List<JSONObject> loggedEntries() {
        return new ArrayList<>(loggedEntries);
    }

    /** The info log key of a brand in the data, which the brand's app is configured with. */
    public String infoLogKey(final String brandId) {
        return brands.getJSONObject(brandId).getString("infoLogKey");
    }

    public static JSONObject loadData(final String resourceName) {
        try (InputStream stream = StubServer.class.getClassLoader().getResourceAsStream(resourceName)) {
            return new JSONObject(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Response logInfo(final Request request) {
        if (!brands.has(request.group(1))) {
            return Response.error(404, "BRAND_NOT_FOUND");
        }
        final boolean encrypted = "AES-GCM".equals(request.header("X-Body-Encryption"));
        final String body;
        try {
            body = encrypted ? decrypt(request.bytes(), infoLogKey(request.group(1))) : request.body();
        } catch (GeneralSecurityException e) {
            return Response.error(400, "UNREADABLE_BODY");
        }
        for (final Object entry : new JSONObject(body).getJSONArray("entries")) {
            loggedEntries.add(((JSONObject) entry).put("receivedEncrypted", encrypted));
        }
        return Response.empty(204);
    }

    private static String decrypt(final byte[] body, final String base64Key) throws GeneralSecurityException {
        final ByteBuffer buffer = ByteBuffer.wrap(body);
        final byte[] iv = new byte[12];
        buffer.get(iv);
        final byte[] cipherText = new byte[buffer.remaining()];
        buffer.get(cipherText);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(base64Key), "AES"),
                new GCMParameterSpec(128, iv));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final byte[] requestBody = exchange.getRequestBody().readAllBytes();
        Response response = Response.error(404, "NOT_FOUND");
        for (final Route route : routes) {
            final Matcher matcher = route.pattern.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                synchronized (this) {
                    try {
                        response = route.handler.apply(new Request(matcher, exchange.getRequestHeaders(), requestBody));
                    } catch (RuntimeException e) {
                        response = Response.error(400, "BAD_REQUEST");
                    }
                }
                break;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(response.body);
        }
    }

    /** A self-signed certificate for localhost, made once per run with the JDK's keytool. */
    private static synchronized KeyStore keyStore() throws IOException, GeneralSecurityException {
        if (keyStore == null) {
            final File file = new File(Files.createTempDirectory("stub-server").toFile(), "stub.p12");
            final Process process = new ProcessBuilder(
                    System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true)
                    .start();
            process.getInputStream().readAllBytes();
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            final KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream stream = new FileInputStream(file)) {
                store.load(stream, PASSWORD);
            }
            keyStore = store;
        }
        return keyStore;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Function<Request, Response> handler;

        Route(final String method, final Pattern pattern, final Function<Request, Response> handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }
}
