/*
 * Keeps one map from order or top-up id to payment state, shared by the use cases holding this
 * store. A caller calls initiatePayment before paying, then succeedPayment or incompletePayment
 * afterwards. All three methods are synchronized on the store, so the check and write in
 * initiatePayment happen as one step against concurrent callers.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The progress of each order's (or top-up request's) payment, so an order being paid or already
 * paid is not paid again. An incomplete payment may be tried again.
 */
public class OrderProgressStore {

    private enum Progress {
        IN_PROGRESS,
        SUCCEEDED,
        INCOMPLETE
    }

    /**
     * No method here removes entries, so a succeeded id stays blocked for the life of the store.
     */
    @Nonnull private final Map<String, Progress> progressById = new HashMap<>();

    @Nonnull
    public synchronized JobResult<Void> initiatePayment(@Nonnull final String id) {
        final Progress progress = progressById.get(id);
        if (progress == Progress.IN_PROGRESS) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_PAYMENT_IN_PROGRESS, "A payment for " + id + " is in progress."));
        }
        if (progress == Progress.SUCCEEDED) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_ORDER_ALREADY_PAID, id + " is already paid."));
        }
        progressById.put(id, Progress.IN_PROGRESS);
        return new JobResult<>(null, null);
    }

    public synchronized void succeedPayment(@Nonnull final String id) {
        progressById.put(id, Progress.SUCCEEDED);
    }

    public synchronized void incompletePayment(@Nonnull final String id) {
        progressById.put(id, Progress.INCOMPLETE);
    }
}
