package com.belsavik.justride.sdk.jobs.common;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Makes the reference a payment request is sent with: a name-based UUID of the request's inputs,
 * so a retry of the same payment carries the same reference and the server can spot it.
 */
public class RequestReferenceGenerator {

    @Nonnull private final JsonConverter jsonConverter;

    public RequestReferenceGenerator(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public Result<String> generateRequestReference(
            @Nonnull final String orderId, @Nonnull final PaymentData paymentData, @Nullable final PurchaseOptions purchaseOptions) {
        return generate(orderId, paymentData, purchaseOptions);
    }

    @Nonnull
    public Result<String> generateRequestReference(
            @Nonnull final String orderId,
            @Nonnull final PaymentData paymentData1,
            @Nonnull final PaymentData paymentData2,
            @Nullable final PurchaseOptions purchaseOptions) {
        return generate(orderId, paymentData1, paymentData2, purchaseOptions);
    }

    @Nonnull
    public Result<String> generateRequestReference(@Nonnull final String id, @Nonnull final Payment payment) {
        return generate(id, payment);
    }

    @Nonnull
    private Result<String> generate(@Nonnull final Object... inputs) {
        final StringBuilder builder = new StringBuilder();
        try {
            for (final Object input : inputs) {
                // Each input is written with its type, so equal fields of different types differ.
                builder.append(input == null ? "null" : input.getClass().getName() + jsonConverter.convert(input));
            }
        } catch (final JSONException e) {
            return new Result<>(null, new JsonError(e.getMessage()));
        }
        return new Result<>(UUID.nameUUIDFromBytes(builder.toString().getBytes(StandardCharsets.UTF_8)).toString(), null);
    }
}
