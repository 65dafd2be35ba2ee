/*
 * Gives fixed app details, takes the device model and platform from the JVM's os.* properties, and
 * keeps one random device id per instance while randomUUID makes a new one each call. trust sets
 * the default SSL socket factory for all later HttpsURLConnections in this JVM, wrapping any
 * failure in IllegalStateException.
 */
package com.belsavik.justride.stubs.device;

import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.geolocation.PlatformGeolocationService;
import com.belsavik.justride.sdk.platform.info.PlatformInfo;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the device platform the app hands in (app and device details, location, UUIDs),
 * as a plain JVM would give them. It also makes this JVM trust the server replacement's
 * self-signed certificate.
 */
public class StandInDevice implements PlatformInfo, PlatformGeolocationService, PlatformUUIDGenerator {

    private final String brandId;
    private final String deviceId = UUID.randomUUID().toString();

    public StandInDevice(final String brandId) {
        this.brandId = brandId;
    }

    /** Makes HTTPS connections of this JVM trust the given certificate. */
    public static void trust(final Certificate certificate) {
        try {
            final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            trustStore.setCertificateEntry("server", certificate);
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Result<String> getDeviceId() {
        return new Result<>(deviceId, null);
    }

    @Override
    public String getAppBuildNumber() {
        return "1";
    }

    @Override
    public String getAppVersion() {
        return "1.0";
    }

    @Override
    public String getBrandId() {
        return brandId;
    }

    @Override
    public String getServerEnvironment() {
        return "local";
    }

    @Override
    public String getClientId() {
        return "jvm-app";
    }

    @Override
    public String getDeviceModel() {
        return System.getProperty("os.arch");
    }

    @Override
    public String getPlatformNameAndVersion() {
        return getPlatformName() + " " + getPlatformVersion();
    }

    @Override
    public String getPlatformName() {
        return System.getProperty("os.name");
    }

    @Override
    public String getPlatformVersion() {
        return System.getProperty("os.version");
    }

    @Override
    public String getLastKnownLocation() {
        return "51.5072,-0.1276";
    }

    @Override
    public void requestLocationUpdate() {
        // A plain JVM has no location to update.
    }

    @Override
    public String randomUUID() {
        return UUID.randomUUID().toString();
    }
}
