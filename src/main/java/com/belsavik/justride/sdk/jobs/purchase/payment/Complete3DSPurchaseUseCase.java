/*
 * Runs a card payment for an order and returns a PaymentResponse that can carry 3DS challenge
 * data. complete3DSPurchase times each attempt around complete3DSPurchaseInternal. That method
 * converts secure card data if needed and gets the finalised order, login status and app id from
 * PrepareForPaymentJob. It then obtains a request reference, builds a PurchaseRequestV2 and hands
 * it to executePayment. executePayment moves the order through OrderProgressStore: initiated
 * before the purchase call, then succeeded or incomplete after it. Most failures go through
 * notifyError, which passes "purchase" domain errors through unchanged and wraps any other error
 * as PurchaseError 900.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.justride.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.justride.sdk.jobs.purchase.PurchaseErrorUtils;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Use case code to make payment for the given POTS order. Supports both existing and new payment
 * data. Collect non sensitive data from app, and delegate access to sensitive data to
 * {@link PaymentDataFactory}.
 */
public class Complete3DSPurchaseUseCase {

    @Nonnull
    private final MakePurchaseJob makePurchaseJob;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final RequestReferenceGenerator requestReferenceGenerator;
    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    /**
     * Holds the card number and security code for card 1; both are removed only after a non-failed
     * payment that started from secure payment data.
     */
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    @Nonnull
    private final PaymentTransactionsTransformer paymentTransactionsTransformer;
    /**
     * Started and stopped once per call of complete3DSPurchase, so each attempt produces exactly
     * one published timing.
     */
    @Nonnull
    private final PaymentTimePublisher paymentTimePublisher;

    public Complete3DSPurchaseUseCase(
            @Nonnull final MakePurchaseJob makePurchaseJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final RequestReferenceGenerator requestReferenceGenerator,
            @Nonnull final PrepareForPaymentJob prepareForPaymentJob,
            @Nonnull final PaymentDataFactory paymentDataFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull final PaymentTransactionsTransformer paymentTransactionsTransformer,
            @Nonnull final PaymentTimePublisher paymentTimePublisher) {
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
        this.requestReferenceGenerator = requestReferenceGenerator;
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.paymentTransactionsTransformer = paymentTransactionsTransformer;
        this.paymentTimePublisher = paymentTimePublisher;
    }

    /**
     * Checks the given order is in payable state and then process the payment.
     * The payment time is measured and published with the outcome.
     */
    @Nonnull
    public JobResult<PaymentResponse> complete3DSPurchase(
            @Nonnull final String orderId,
            @Nonnull final PaymentData paymentData,
            @Nullable final PurchaseOptions purchaseOptions) {

        // The timer starts before any conversion or preparation, so early failures are timed and
        // published too.
        paymentTimePublisher.startPaymentTime();
        final JobResult<PaymentResponse> result = complete3DSPurchaseInternal(
                orderId,
                paymentData,
                purchaseOptions);

        // Only hasFailed decides the reported outcome, so a non-failed JobResult whose
        // PaymentResponse result is not "SUCCESS" is still published as PAYMENT_SUCCESS.
        final PaymentTimePublisher.PaymentResult paymentResult = result.hasFailed() ?
                PaymentTimePublisher.PaymentResult.PAYMENT_FAILURE :
                PaymentTimePublisher.PaymentResult.PAYMENT_SUCCESS;
        paymentTimePublisher.stopAndPublishPaymentTime(
                paymentResult,
                PurchaseUtils.getPaymentMode(paymentData),
                orderId);
        return result;
    }

    @Nonnull
    private JobResult<PaymentResponse> complete3DSPurchaseInternal(
            @Nonnull final String orderId,
            @Nonnull PaymentData paymentData,
            @Nullable final PurchaseOptions purchaseOptions) {
        // Only the two Secure* payment data types, or their subclasses, are converted; any other
        // PaymentData is used exactly as passed in.
        final boolean v1SecurePaymentData = isPaymentDataSecure(paymentData);

        if (v1SecurePaymentData) {
            try {
                // The parameter is reassigned so that the later steps (preparation, request
                // reference, email, payment model) all see the converted card data. A conversion
                // failure returns before the order progress store is touched.
                paymentData =
                        paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard1(paymentData, orderId);
            } catch (final PaymentDataException error) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(error));
            }
        }

        // The effective purchase date from the options is passed on; if preparation fails, no
        // request reference is generated and nothing is sent.
        final JobResult<PaymentVariables> paymentVariables = prepareForPaymentJob.prepareForCardPayment(
            orderId,
            paymentData,
            PurchaseUtils.getEffectivePurchaseDate(purchaseOptions));
        if (paymentVariables.hasFailed()) {
            return notifyError(paymentVariables.getFailure());
        }
        final PaymentVariables paymentVariablesSuccess = paymentVariables.getSuccess();
        final FinalisedOrderInternal finalisedOrderInternal = paymentVariablesSuccess.getFinalisedOrderInternal();
        final LoginStatus loginStatus = paymentVariablesSuccess.getLoginStatus();
        final String appId = paymentVariablesSuccess.getAppId();

        // The reference is derived from the order id, the possibly converted payment data and the
        // options; a failed Result is relayed through notifyError like a JobResult failure.
        final Result<String> requestReferenceResult = requestReferenceGenerator.generateRequestReference(
            orderId,
            paymentData,
            purchaseOptions);
        if (requestReferenceResult.hasFailed()) {
            return notifyError(requestReferenceResult.getFailure());
        }
        final String requestReference = requestReferenceResult.getSuccess();

        // The email is passed for every payment, but generateRequestV2Builder keeps it only when
        // the user is not logged in.
        final PurchaseRequestV2Builder purchaseRequestBuilder = generateRequestV2Builder(
                paymentVariablesSuccess,
                paymentData.getEmailAddress(),
                purchaseOptions);

        final PurchaseRequestV2 purchaseRequest;
        try {
            // The amount charged is the finalised order's paymentDue. The account id is resolved
            // null-safely so guests are supported, and the 3DS versions list is empty when no
            // options were given. Converting the card data to a payment model can throw
            // PaymentDataException, which is caught below.
            purchaseRequest = purchaseRequestBuilder
                    .setAuthRequest(
                            finalisedOrderInternal.getPaymentDue(),
                            paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData),
                            requestReference,
                            appId,
                            PurchaseUtils.getAccountIdNullSafe(loginStatus),
                            getSupported3DSVersions(purchaseOptions))
                    .build();
        } catch (final PaymentDataException error) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(error));
        }

        final JobResult<PaymentResponse> paymentResult =
                executePayment(finalisedOrderInternal, purchaseRequest);
        // On any failure the stored card number and security code stay in memory. On a non-failed
        // result they are cleared even when the payment result is not "SUCCESS".
        if (v1SecurePaymentData && !paymentResult.hasFailed()) {
            encryptedMemoryStorage.removePaymentCardNumberForCard1();
            encryptedMemoryStorage.removeSecurityCodeForCard1();
        }
        return paymentResult;
    }

    @Nonnull
    private static List<String> getSupported3DSVersions(
            @Nullable final PurchaseOptions purchaseOptions) {
        // A null options object yields an empty list instead of null, so the auth request receives
        // no supported 3DS versions.
        if (purchaseOptions != null) {
            return purchaseOptions.getSupported3DSVersions();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Uses instanceof, so subclasses of either secure type also count as secure.
     */
    private boolean isPaymentDataSecure(@Nonnull final PaymentData paymentData) {
        return paymentData instanceof SecureNewCardPaymentData
               || paymentData instanceof SecureSavedCardPaymentData;
    }

    /**
     * Convert payment details and other parameters into a {@link PurchaseRequestV2Builder} model.
     *
     * @param paymentVariables    The stored models obtained earlier in this payment process
     * @param accountEmailAddress email address from the payment data, only sent for guest purchases
     * @return purchase request builder.
     */
    @Nonnull
    private PurchaseRequestV2Builder generateRequestV2Builder(
            @Nonnull final PaymentVariables paymentVariables,
            @Nullable final String accountEmailAddress,
            @Nullable final PurchaseOptions purchaseOptions) {
        final FinalisedOrderInternal finalisedOrderInternal =
                paymentVariables.getFinalisedOrderInternal();
        final LoginStatus loginStatus = paymentVariables.getLoginStatus();

        final Integer originStationId;
        final Integer destinationStationId;
        // Both station ids are set only when origin and destination are both present. With an
        // origin but no destination, both ids are sent as null.
        if (finalisedOrderInternal.getOriginStation() != null
            && finalisedOrderInternal.getDestinationStation() != null) {
            originStationId = finalisedOrderInternal.getOriginStation().getStationId();
            destinationStationId = finalisedOrderInternal.getDestinationStation().getStationId();
        } else {
            originStationId = null;
            destinationStationId = null;
        }

        String emailAddress = null;
        // A logged-in user's email is never sent; for a guest the email from the payment data is
        // used, and that email may itself be null.
        if (!loginStatus.isLoggedIn()) {
            emailAddress = accountEmailAddress;
        }

        // Returns a builder that has only products set; the caller must still add the auth request
        // and call build.
        return new PurchaseRequestV2Builder()
            .setProducts(
                originStationId,
                destinationStationId,
                finalisedOrderInternal.getLineItems(),
                emailAddress,
                PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions),
                finalisedOrderInternal.getMultiLegJourneyId(),
                finalisedOrderInternal.getPreviousTransferAgencyId(),
                finalisedOrderInternal.getNextTransferAgencyId());
    }

    @Nonnull
    private JobResult<PaymentResponse> executePayment(
            @Nonnull final FinalisedOrderInternal finalisedOrder,
            @Nonnull final PurchaseRequestV2 purchaseRequestV2) {
        final String finalisedOrderId = finalisedOrder.getFinalisedOrderId();
        // The sub brand of the first line item is used for the whole purchase, so the order needs
        // at least one line item.
        final String subBrandId = finalisedOrder.getLineItems().get(0).getProduct().getSubBrandId();

        // Execute payment. Update payment sequence state accordingly.
        final JobResult<Void> orderInitializeResult =
                orderProgressStore.initiatePayment(finalisedOrderId);
        // If initiation fails, the purchase call is skipped and no incomplete state is recorded.
        if (orderInitializeResult.hasFailed()) {
            return notifyError(orderInitializeResult.getFailure());
        }

        final JobResult<PurchaseResponseV2> purchaseResult =
                makePurchaseJob.purchaseWithCardV2(subBrandId, purchaseRequestV2);

        // A transport or job failure marks the order incomplete before relaying the error.
        if (purchaseResult.hasFailed()) {
            orderProgressStore.incompletePayment(finalisedOrderId);
            return notifyError(purchaseResult.getFailure());
        } else {
            final PurchaseResponseV2 purchaseResponse = purchaseResult.getSuccess();
            final String error = purchaseResponse.getError();
            // A call that succeeds can still carry an error string. When it is non-empty, the
            // order is marked incomplete and a PurchaseError is built from that string directly,
            // bypassing notifyError.
            if (StringUtils.isNotEmpty(error)) {
                orderProgressStore.incompletePayment(finalisedOrderId);
                return new JobResult<>(null,
                        PurchaseErrorUtils.createPurchaseError(error));
            }
            // The same transaction list feeds the merchant reference, the 3DS1 challenge and the
            // browser challenge.
            final PaymentResponse paymentResponse = new PaymentResponse(
                purchaseResponse.getOutcome(),
                purchaseResponse.getPurchaseId(),
                PurchaseUtils.getMerchantReference(purchaseResponse.getTransactions()),
                paymentTransactionsTransformer.transformToThreeDS1Challenge(purchaseResponse.getTransactions()),
                    paymentTransactionsTransformer.transformToThreeDSBrowserChallenge(purchaseResponse.getTransactions()));
            // Only an exact "SUCCESS" result marks the payment succeeded. Any other result leaves
            // the order incomplete, but it is still returned as a non-failed JobResult so the
            // caller can act on the challenge data.
            if ("SUCCESS".equals(paymentResponse.getResult())) {
                orderProgressStore.succeedPayment(finalisedOrder.getFinalisedOrderId());
            } else {
                orderProgressStore.incompletePayment(finalisedOrderId);
            }
            return new JobResult<>(paymentResponse, null);
        }
    }

    @Nonnull
    private JobResult<PaymentResponse> notifyError(
            @Nonnull final Error error) {
        // The domain must equal "purchase" exactly. Any other domain is wrapped as PurchaseError
        // 900 "Unexpected error." with the original error kept inside.
        if (error.getDomain().equals("purchase")) {
            // Relay any PurchaseError
            return new JobResult<>(null, error);
        }

        // This error was not expected from Complete3DSPurchaseUseCase
        final PurchaseError purchaseError = new PurchaseError(
            900, "Unexpected error.", error);
        return new JobResult<>(null, purchaseError);
    }
}
