package com.belsavik.justride.example;

import com.belsavik.justride.sdk.Sdk;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.CompleteTopUpUseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.GetTopUpInfoInternalJob;
import com.belsavik.justride.sdk.jobs.storedvalue.TopUpInfoFactory;
import com.belsavik.justride.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.justride.sdk.models.storedvalue.TopUpResponse;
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

    public static void main(final String[] args) throws Exception {
        final StubServer server = StubServer.start();
        // Trust is set up before either SDK instance starts, since every host in the configuration
        // points at this one server.
        StandInDevice.trust(StubServer.certificate());
        // One device object fills three platform roles: Sdk.start receives it as PlatformInfo,
        // PlatformGeolocationService and PlatformUUIDGenerator.
        final StandInDevice device = new StandInDevice("metro");
        final StandInJobExecutor executor = new StandInJobExecutor();
        final StandInEncryptedMemoryStorage secureStorage = new StandInEncryptedMemoryStorage();
        final StandInSignIn signIn = new StandInSignIn();
        final StandInFileStorage files = new StandInFileStorage(Files.createTempDirectory("example-app"));
        // Brand "metro" here matches the device and the key fetched in configuration; this
        // instance sends info logs unencrypted.
        final ServiceLocator sdk = Sdk.start(
                configuration(server, false), device, device, secureStorage, executor, device, files, signIn);

        // Reads the environment info that CoreModule wires from the app id job, locale provider,
        // platform info and current date.
        final LocalEnvironmentInfo info = sdk.get(GetLocalEnvironmentInfoUseCase.class).execute().getSuccess();
        System.out.println("Environment: app " + info.getAppId() + ", device " + info.getDeviceId()
                + ", locale " + info.getLocale() + ", time zone " + info.getDeviceTimeZone()
                + ", user agent \"" + info.getUserAgent() + "\"");

        // The same app started with encrypted info logs sends its entry encrypted.
        final ServiceLocator encryptingSdk = Sdk.start(
                configuration(server, true), device, device, secureStorage, executor, device, files, signIn);
        // Both entries are logged asynchronously on the executor the two instances share;
        // awaitIdle below waits for them before the server's records are read.
        sdk.get(InfoLogger.class).logInfoAsync("EXAMPLE_PLAIN", "sent as plain JSON");
        encryptingSdk.get(InfoLogger.class).logInfoAsync("EXAMPLE_ENCRYPTED", "sent encrypted");
        executor.awaitIdle();
        // Each recorded entry shows whether it arrived encrypted, which follows the flag each
        // instance was configured with: false for EXAMPLE_PLAIN, true for EXAMPLE_ENCRYPTED.
        for (final JSONObject entry : server.loggedEntries()) {
            System.out.println("Server recorded: " + entry.getString("infoType") + " \""
                    + entry.getString("additionalContext") + "\" (encrypted: " + entry.getBoolean("receivedEncrypted") + ")");
        }

        // Pay order ord-1001 (two day tickets, 10.00 GBP) as Ada, with a new card typed into the
        // secure card fields.
        signIn.signIn("acc-ada", "ada@example.com", "aeg-token-ada");
        // The card number and security code go into the encrypted memory storage; the payment data
        // built next carries neither of them.
        secureStorage.setCard1("4111111111111111", "123");
        final SecureNewCardPaymentData card = new SecureNewCardPaymentData(
                "Ada Lovelace", null, null, "12/30", null, null, null, "AB1 2CD", "GB", null, false);
        // The third argument is null; the result carries no value, only success or a failure that
        // is printed.
        final JobResult<Void> paid = sdk.get(CompletePurchaseUseCase.class).completePurchase("ord-1001", card, null);
        System.out.println("Order ord-1001 paid by card: " + (paid.hasFailed() ? "no, " + paid.getFailure() : "yes"));
        // Waits for work the purchase left on the executor before the tickets stored on the device
        // are listed.
        executor.awaitIdle();
        System.out.println("Tickets on the device: " + sdk.get(LocalTicketsMetadataRepository.class).getTicketIds());

        // Top up Ada's stored value account with her saved card and show the new balance.
        final TopUpInfo topUpInfo = sdk.get(TopUpInfoFactory.class)
                .convert(sdk.get(GetTopUpInfoInternalJob.class).getTopUpInfoInternal().getSuccess());
        // The balance, limits, cash types and autoload range printed here all come from the top-up
        // info converted just above.
        System.out.println("Balance " + topUpInfo.getCurrentBalance().getAmount() + " "
                + topUpInfo.getCurrentBalance().getCurrencyCode() + ", top-ups from "
                + topUpInfo.getMinimumTopUp().getAmount() + " to " + topUpInfo.getMaximumTopUp().getAmount()
                + ", cash " + topUpInfo.getPaymentOptions().getCashTypes() + ", autoloads from "
                + topUpInfo.getAutoloadOptions().getMinimumAmount() + " to "
                + topUpInfo.getAutoloadOptions().getMaximumAmount());
        // Tops up 1000 with the saved card token and reuses the top-up request id from the info
        // just fetched.
        final JobResult<TopUpResponse> topUp = sdk.get(CompleteTopUpUseCase.class).completeTopUp(
                new SavedCardPaymentData("tok-ada-visa", null, null), 1000,
                topUpInfo.getTopUpRequestId(), new PurchaseOptions());
        // On success, prints the outcome and the balance reported after the top-up.
        System.out.println(topUp.hasFailed() ? "Top-up failed: " + topUp.getFailure()
                : "Top-up " + topUp.getSuccess().getOutcome() + ", new balance "
                + topUp.getSuccess().getBalance().getAmount() + " " + topUp.getSuccess().getBalance().getCurrencyCode());
        executor.awaitIdle();

        // Stops the server only after the last batch of queued work has been awaited.
        server.stop();
    }

    /**
     * Points all four hosts at the stub server, so one server answers every call; only the
     * encryption flag differs between the two instances, and the key is fetched for the same brand
     * id passed to setBrand.
     */
    private static SdkConfiguration configuration(final StubServer server, final boolean encryptInfoLogs) {
        return new SdkConfiguration.Builder()
                .setBrand("metro", "Metro")
                .setForcHost(server.host())
                .setAegHost(server.host())
                .setBrandDataHost(server.host())
                .setLoggingHost(server.host())
                .setInfoLogEncryption(encryptInfoLogs, server.infoLogKey("metro"))
                .setPurchaseModes(List.of("SDK"))
                .setApiEntitlements(List.of("STORED_VALUE_ACCOUNT"))
                .build();
    }
}
