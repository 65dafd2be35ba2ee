/*
 * Pays for an order from the logged-in user's stored value account and records progress in
 * OrderProgressStore. prepareForStoredValuePayment supplies the finalised order, login status and
 * app id. These feed a StoredValuePurchaseRequest, built before the order is marked initiated. The
 * purchase job is then called, and the order is marked succeeded or incomplete from the job's
 * outcome. Errors of domain "purchase" or "stored_value" are relayed unchanged; any other error is
 * wrapped as PurchaseError 900.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.StoredValuePaymentResponse;

import javax.annotation.Nonnull;

/**
 * Prepares the POTS order and then makes the stored value purchase. Saves the payment progress
 * state accordingly.
 */
public class CompletePaymentWithStoredValueUseCase {

    @Nonnull private final PrepareForPaymentJob prepareForPaymentJob;
    @Nonnull private final MakePurchaseJob makePurchaseJob;
    @Nonnull private final OrderProgressStore orderProgressStore;

    public CompletePaymentWithStoredValueUseCase(
            @Nonnull final PrepareForPaymentJob prepareForPaymentJob,
            @Nonnull final MakePurchaseJob makePurchaseJob,
            @Nonnull final OrderProgressStore orderProgressStore) {
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
    }

    @Nonnull
    public JobResult<StoredValuePaymentResponse> completePaymentWithStoredValue(
            @Nonnull final String orderId,
            @Nonnull final PurchaseOptions purchaseOptions) {
        final JobResult<PaymentVariables> paymentVariables =
                prepareForPaymentJob.prepareForStoredValuePayment(orderId);
        if (paymentVariables.hasFailed()) {
            return notifyError(paymentVariables.getFailure());
        }
        final PaymentVariables paymentVariablesSuccess = paymentVariables.getSuccess();

        final FinalisedOrderInternal finalisedOrderInternal =
                paymentVariablesSuccess.getFinalisedOrderInternal();
        // getUserAccount() is dereferenced below without a null check, so this path relies on
        // preparation yielding a logged-in status with an account.
        final LoginStatus loginStatus = paymentVariablesSuccess.getLoginStatus();

        // Each station id is resolved on its own, unlike the card path. An origin with no
        // destination gives the origin's id and null, not two nulls.
        final Integer originStationId =
                finalisedOrderInternal.getOriginStation() != null
                ? finalisedOrderInternal.getOriginStation().getStationId()
                : null;
        final Integer destinationStationId =
                finalisedOrderInternal.getDestinationStation() != null
                ? finalisedOrderInternal.getDestinationStation().getStationId()
                : null;

        // The account id serves as both the sva id and the user identity, and the account's own
        // email is always sent. The reason is fixed as "TICKET_PURCHASE", and the ledger position
        // comes from the finalised order.
        final StoredValuePurchaseRequest storedValuePurchaseRequest =
                new StoredValuePurchaseRequestBuilder()
                        .setLedgerPosition(finalisedOrderInternal.getStoredValueLedgerPosition())
                        .setReason("TICKET_PURCHASE")
                        .setSvaId(loginStatus.getUserAccount().getAccountId())
                        .setUserIdentity(
                                paymentVariablesSuccess.getAppId(),
                                loginStatus.getUserAccount().getAccountId())
                        .setPrice(finalisedOrderInternal.getPaymentDue())
                        .setProducts(
                                originStationId,
                                destinationStationId,
                                finalisedOrderInternal.getLineItems(),
                                loginStatus.getUserAccount().getEmailAddress(),
                                PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions),
                                finalisedOrderInternal.getMultiLegJourneyId(),
                                finalisedOrderInternal.getPreviousTransferAgencyId(),
                                finalisedOrderInternal.getNextTransferAgencyId())
                        .build();

        // Progress is keyed by the order id passed in, not the finalised order id. If initiation
        // fails, no purchase call is made.
        final JobResult<Void> orderInitializeResult =
                orderProgressStore.initiatePayment(orderId);
        if (orderInitializeResult.hasFailed()) {
            return notifyError(orderInitializeResult.getFailure());
        }

        // The sub brand of the first line item is used, so the order needs at least one line item.
        final JobResult<StoredValuePurchaseResponse> purchaseResult =
                makePurchaseJob.purchaseWithStoredValue(
                        finalisedOrderInternal.getLineItems().get(0).getProduct().getSubBrandId(),
                        storedValuePurchaseRequest);
        if (purchaseResult.hasFailed()) {
            orderProgressStore.incompletePayment(orderId);
            return notifyError(purchaseResult.getFailure());
        } else {
            // Any non-failed job result counts as success here, with no further result check; only
            // the sva purchase id is kept for the caller.
            final StoredValuePaymentResponse paymentResponse = new StoredValuePaymentResponse(
                    purchaseResult.getSuccess().getSvaPurchaseId());
            orderProgressStore.succeedPayment(orderId);
            return new JobResult<>(paymentResponse, null);
        }
    }

    /**
     * Generic in T so it can produce a failed JobResult of any type. Both "purchase" and
     * "stored_value" domains pass through; everything else is wrapped with code 900 and the
     * original error kept inside.
     */
    @Nonnull
    private <T> JobResult<T> notifyError(@Nonnull final Error error) {
        if (error.getDomain().equals("purchase")
            || error.getDomain().equals("stored_value")) {
            // Relay any expected Error
            return new JobResult<>(null, error);
        }
        // This error was not expected from CompletePaymentWithStoredValueUseCase
        final PurchaseError purchaseError = new PurchaseError(
                900, "Unexpected error.", error);
        return new JobResult<>(null, purchaseError);
    }
}
