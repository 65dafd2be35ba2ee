/*
 * Completes a top-up order and, when one is pending, creates the autoload that was set up with it.
 * The one-argument markTopUpAsCompleted marks the payment as initiated in OrderProgressStore and
 * checks that TopUpInfoCache holds info for the order. It then passes the order's cached
 * PendingAutoload to the two-argument overload. That overload creates the autoload if it is given
 * one, then marks the payment incomplete on failure or succeeded otherwise. On success it also
 * starts a background barcode token update.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.justride.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.state.PendingAutoloadCache;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Use case to mark a top-up as completed, also ensuring that if an autoload was initiated, that
 * autoload is created.
 */
public class MarkTopUpAsCompletedUseCase {

    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final TopUpInfoCache topUpInfoCache;
    @Nonnull
    private final CreateAutoloadJob createAutoloadJob;
    @Nonnull
    private final PendingAutoloadCache pendingAutoloadCache;
    @Nonnull
    private final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase;
    @Nonnull
    private final PlatformJobExecutor platformJobExecutor;

    public MarkTopUpAsCompletedUseCase(
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final TopUpInfoCache topUpInfoCache,
            @Nonnull final CreateAutoloadJob createAutoloadJob,
            @Nonnull final PendingAutoloadCache pendingAutoloadCache,
            @Nonnull final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase,
            @Nonnull final PlatformJobExecutor platformJobExecutor) {
        this.orderProgressStore = orderProgressStore;
        this.topUpInfoCache = topUpInfoCache;
        this.createAutoloadJob = createAutoloadJob;
        this.pendingAutoloadCache = pendingAutoloadCache;
        this.updateBarcodeTokenUseCase = updateBarcodeTokenUseCase;
        this.platformJobExecutor = platformJobExecutor;
    }

    @Nonnull
    public JobResult<Void> markTopUpAsCompleted(@Nonnull final String orderId) {
        final JobResult<Void> initiatePaymentJobResult = orderProgressStore.initiatePayment(orderId);
        if (initiatePaymentJobResult.hasFailed()) {
            return setPaymentAsIncompleteAndNotifyPaymentError(
                    orderId,
                    initiatePaymentJobResult.getFailure());
        }

        // The cached top-up info is only checked for presence. With no entry for the order, the
        // call fails with CODE_TOP_UP_INFO_NOT_FOUND.
        final TopUpInfoInternal topUpInfo = topUpInfoCache.getTopUpInfoInternal(orderId);
        if (topUpInfo == null) {
            return setPaymentAsIncompleteAndNotifyPaymentError(
                    orderId,
                    new PurchaseError(
                            PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND));
        }

        return markTopUpAsCompleted(
                orderId,
                pendingAutoloadCache.getPendingAutoload(orderId));
    }

    @Nonnull
    public JobResult<Void> markTopUpAsCompleted(
            @Nonnull final String orderId,
            @Nullable final PendingAutoload pendingAutoload) {

        if (pendingAutoload != null) {
            final JobResult<Void> createAutoloadJobResult = createAutoloadJob.createAutoload(
                    pendingAutoload.getAccountId(),
                    pendingAutoload.getThreshold(),
                    pendingAutoload.getAmount());

            if (createAutoloadJobResult.hasFailed()) {
                final Error createAutoloadError = createAutoloadJobResult.getFailure();
                // The pending autoload is kept only when the failure is in
                // "stored_value.autoloads" with code 115, so a later one-argument call for this
                // order finds it again. The same domain with any other code, or any other domain,
                // removes it.
                if (!createAutoloadError.getDomain().equals("stored_value.autoloads")
                        || createAutoloadError.getCode() != 115) {
                    pendingAutoloadCache.removePendingAutoload(orderId);
                }
                return setPaymentAsIncompleteAndNotifyAutoloadError(
                        orderId,
                        createAutoloadJobResult.getFailure());
            }

            // Removed only after the autoload was created, so the order has no pending autoload
            // left once it is marked succeeded.
            pendingAutoloadCache.removePendingAutoload(orderId);
        }

        // Success is recorded before the token update is queued. The update's outcome cannot
        // change this method's result, which is always success from here.
        orderProgressStore.succeedPayment(orderId);
        // Runs in the background; its result is ignored
        platformJobExecutor.execute(
                updateBarcodeTokenUseCase::updateBarcodeToken);

        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> setPaymentAsIncompleteAndNotifyPaymentError(
            @Nonnull final String orderId,
            @Nonnull final Error error) {
        orderProgressStore.incompletePayment(orderId);

        if (error.getDomain().equals("purchase")) {
            return new JobResult<>(null, error);
        }

        final PurchaseError purchaseError = new PurchaseError(
                900,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/x/JrNsAw) for information about this error.",
                error);

        return new JobResult<>(null, purchaseError);
    }

    @Nonnull
    private JobResult<Void> setPaymentAsIncompleteAndNotifyAutoloadError(
            @Nonnull final String orderId,
            @Nonnull final Error error) {
        orderProgressStore.incompletePayment(orderId);

        if (error.getDomain().equals("stored_value.autoloads"))
            return new JobResult<>(null, error);

        final AutoloadsError autoloadsError = new AutoloadsError(
                115,
                error);

        return new JobResult<>(null, autoloadsError);
    }
}
