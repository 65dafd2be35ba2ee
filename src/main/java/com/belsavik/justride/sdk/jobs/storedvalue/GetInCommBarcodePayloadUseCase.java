/*
 * Builds a barcode for a stored-value top-up order by paying through the cash payment option of
 * type INCOMM. getInCommBarcodePayload first loads the order's TopUpVariables and rejects orders
 * whose maximum top-up is zero or below the minimum. It then picks the INCOMM option, marks the
 * payment as started in OrderProgressStore, and sends a barcode request to that option's URL.
 * Success or incompletion is recorded in the same store before returning. Every failure comes back
 * inside a JobResult with a null success value, not as an exception.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.error.storedvalue.StoredValueError;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeRequest;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.Restrictions;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Use case to get an InComm barcode for a top-up order.
 */
public class GetInCommBarcodePayloadUseCase {

    /**
     * Compared with each cash option's type by exact, case-sensitive equals in
     * extractInCommCashPaymentOption.
     */
    private static final String CASH_TYPE_INCOMM = "INCOMM";
    @Nonnull
    private final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob;
    @Nonnull
    private final PrepareForTopUpJob prepareForTopUpJob;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final String brandId;

    public GetInCommBarcodePayloadUseCase(
            @Nonnull final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob,
            @Nonnull final PrepareForTopUpJob prepareForTopUpJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final String brandId) {
        this.getInCommBarcodePayloadJob = getInCommBarcodePayloadJob;
        this.prepareForTopUpJob = prepareForTopUpJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<InCommBarcode> getInCommBarcodePayload(@Nonnull final String orderId) {
        final JobResult<TopUpVariables> prepareForTopUpResult =
                prepareForTopUpJob.prepareTopUpVariables(orderId);
        // Whatever the preparation job failed with becomes the underlying error of a PurchaseError
        // with code 900, so callers see one purchase-level error for any preparation failure.
        if (prepareForTopUpResult.hasFailed()) {
            final PurchaseError purchaseError = new PurchaseError(
                    900,
                    "Unexpected error.",
                    prepareForTopUpResult.getFailure()
            );
            return new JobResult<>(null, purchaseError);
        }

        final TopUpVariables topUpVariables = prepareForTopUpResult.getSuccess();
        final TopUpInfoInternal topUpInfoInternal = topUpVariables.getTopUpInfoInternal();

        final long maximumTopUpAmount = topUpInfoInternal.getMaximumTopUp().getAmount();
        final long minimumTopUpAmount = topUpInfoInternal.getMinimumTopUp().getAmount();

        // A maximum of 0 is rejected even when the minimum is also 0. Otherwise only an inverted
        // range fails: min 500 with max 300 is rejected, while min 500 with max 500 passes. Both
        // checks run before any order progress is recorded.
        if ((maximumTopUpAmount == 0) || (maximumTopUpAmount < minimumTopUpAmount)) {
            @Nonnull final StoredValueError error = new StoredValueError(
                    StoredValueError.CODE_MAX_TOP_UP_VALUE_IS_TOO_LOW,
                    "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/x/JrNsAw) for information about this error.");
            return new JobResult<InCommBarcode>(null, error);
        }

        // extraction of InComm option
        final CashPaymentOptionInternal inCommCashPaymentOption =
                extractInCommCashPaymentOption(topUpInfoInternal.getPaymentOptionsInternal());
        // With no INCOMM entry among the cash options there is nothing to build the request from,
        // so the call stops here, before the order is touched in OrderProgressStore.
        if (inCommCashPaymentOption == null) {
            @Nonnull final StoredValueError error = new StoredValueError(
                    StoredValueError.CODE_INCOMM_TYPE_DOES_NOT_EXIST,
                    "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/x/JrNsAw) for information about this error.");
            return new JobResult<InCommBarcode>(null, error);
        }

        // Payment is marked as initiated before the network call. If the store refuses, its
        // failure is returned unchanged and no barcode request is sent.
        final JobResult<Void> progressJobResult = orderProgressStore.initiatePayment(orderId);
        if (progressJobResult.hasFailed()) {
            return new JobResult<>(null, progressJobResult.getFailure());
        }

        // The request carries the brand and a fresh UUID from platformUUIDGenerator on every call.
        // It also carries the user's app and account ids, the option's UPC and biller id, and the
        // option's own lower and upper limits in the current balance's currency.
        final InCommBarcodeRequest inCommBarcodeRequest = new InCommBarcodeRequest(
                brandId,
                platformUUIDGenerator.randomUUID(),
                new UserIdentity(
                        topUpVariables.getAppId(),
                        topUpVariables.getAccountId()
                ),
                inCommCashPaymentOption.getUpc(),
                inCommCashPaymentOption.getBillerId(),
                new Restrictions(
                        topUpInfoInternal.getCurrentBalance().getCurrencyCode(),
                        inCommCashPaymentOption.getLowerLimit().getAmount(),
                        inCommCashPaymentOption.getUpperLimit().getAmount()),
                topUpVariables.getEmailAddress()
        );
        // The request goes to the URL stored on the chosen cash option rather than to a fixed
        // endpoint.
        final JobResult<InCommBarcodeResponse> payloadJobResult = getInCommBarcodePayloadJob
                .getIncommBarcodePayload(inCommBarcodeRequest,
                        inCommCashPaymentOption.getUrl());
        if (payloadJobResult.hasFailed()) {
            // The order is marked incomplete before notifyError converts the failure.
            orderProgressStore.incompletePayment(orderId);
            return notifyError(payloadJobResult.getFailure());
        }
        final InCommBarcodeResponse inCommBarcodeResponse = payloadJobResult.getSuccess();
        // The response's barcode and expiration value are copied into the public InCommBarcode
        // model, with the expiration turned into a java.util.Date.
        final InCommBarcode inCommBarcode = new InCommBarcode(
                inCommBarcodeResponse.getBarcode(),
                new Date(inCommBarcodeResponse.getExpirationDate())
        );

        orderProgressStore.succeedPayment(orderId);
        return new JobResult<>(inCommBarcode, null);
    }

    @Nonnull
    private JobResult<InCommBarcode> notifyError(@Nonnull final Error payloadJobError) {
        @Nonnull final PurchaseError error;
        if (payloadJobError.getDomain().equals("network.http")) {
            error = new PurchaseError(
                    200,
                    "Underlying network error.",
                    payloadJobError
            );
        } else {
            error = new PurchaseError(
                    900,
                    "Unexpected error.",
                    payloadJobError
            );
        }
        return new JobResult<>(null, error);
    }

    @Nullable
    private CashPaymentOptionInternal extractInCommCashPaymentOption(
            @Nonnull final PaymentOptionsInternal paymentOptionsInternal) {
        CashPaymentOptionInternal inCommCashPaymentOption = null;
        for (final CashPaymentOptionInternal cashPaymentOption :
                paymentOptionsInternal.getCashPaymentOptions()) {
            if (cashPaymentOption.getType().equals(CASH_TYPE_INCOMM)) {
                inCommCashPaymentOption = cashPaymentOption;
                break;
            }
        }
        return inCommCashPaymentOption;
    }
}
