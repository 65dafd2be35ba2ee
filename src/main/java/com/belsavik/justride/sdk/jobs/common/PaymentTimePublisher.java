package com.belsavik.justride.sdk.jobs.common;

import com.belsavik.justride.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.justride.sdk.platform.time.AbsoluteTimeProvider;

import javax.annotation.Nonnull;

import org.json.JSONObject;

/**
 * Times a payment and publishes the time, the result and the payment mode as a "PAYMENT_TIME"
 * info log entry.
 */
public class PaymentTimePublisher {

    public enum PaymentResult {
        PAYMENT_SUCCESS,
        PAYMENT_FAILURE
    }

    @Nonnull private final InfoLogger infoLogger;
    @Nonnull private final AbsoluteTimeProvider absoluteTimeProvider;
    private long startTime;

    public PaymentTimePublisher(
            @Nonnull final InfoLogger infoLogger, @Nonnull final AbsoluteTimeProvider absoluteTimeProvider) {
        this.infoLogger = infoLogger;
        this.absoluteTimeProvider = absoluteTimeProvider;
    }

    public void startPaymentTime() {
        startTime = absoluteTimeProvider.provide();
    }

    /**
     * @param id the order or top-up request id the payment was for
     */
    public void stopAndPublishPaymentTime(
            @Nonnull final PaymentResult paymentResult, @Nonnull final String paymentMode, @Nonnull final String id) {
        final JSONObject context = new JSONObject()
                .put("paymentTimeMillis", absoluteTimeProvider.provide() - startTime)
                .put("paymentResult", paymentResult.name())
                .put("paymentMode", paymentMode)
                .put("id", id);
        infoLogger.logInfoAsync("PAYMENT_TIME", context.toString());
    }
}
