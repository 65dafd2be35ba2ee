/*
 * Runs one stored-value top-up from the caller's payment data to a public TopUpResponse, timing
 * the whole attempt and publishing whether it succeeded. Secure card data is first converted to
 * card data for "Card1" using the account id. Then the steps run in order: prepare the account's
 * top-up variables, validate the amount, build a Payment, generate a request reference and build
 * the request. After that the order progress store marks the payment as started, the top-up is
 * sent, and the result marks the top-up as completed or the payment as incomplete. Any error from
 * another domain is wrapped as purchase error 900, so callers only see purchase or stored-value
 * errors.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.justride.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequestV1;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueResponseV1;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.justride.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.justride.sdk.jobs.purchase.PurchaseErrorUtils;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataException;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.PurchaseUtils;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.justride.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps no per-call state beyond its injected collaborators, so each call runs the full flow from
 * scratch.
 */
public class CompleteTopUpUseCase {
    @Nonnull private final PrepareForTopUpJob prepareForTopUpJob;
    @Nonnull private final PerformTopUpJob performTopUpJob;
    @Nonnull private final OrderProgressStore orderProgressStore;
    @Nonnull private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    @Nonnull private final RequestReferenceGenerator requestReferenceGenerator;
    @Nonnull private final ValidateTopUpJob validateTopUpJob;
    @Nonnull private final PaymentDataFactory paymentDataFactory;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull private final PaymentTimePublisher paymentTimePublisher;

    /**
     * Called only after the server returned a response whose error string is empty.
     */
    @Nonnull private final MarkTopUpAsCompletedUseCase markTopUpAsCompletedUseCase;

    public CompleteTopUpUseCase(
            @Nonnull PrepareForTopUpJob prepareForTopUpJob,
            @Nonnull PerformTopUpJob performTopUpJob,
            @Nonnull OrderProgressStore orderProgressStore,
            @Nonnull PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull RequestReferenceGenerator requestReferenceGenerator,
            @Nonnull ValidateTopUpJob validateTopUpJob,
            @Nonnull PaymentDataFactory paymentDataFactory,
            @Nonnull ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull PaymentTimePublisher paymentTimePublisher,
            @Nonnull MarkTopUpAsCompletedUseCase markTopUpAsCompletedUseCase
    ) {
        this.prepareForTopUpJob = prepareForTopUpJob;
        this.performTopUpJob = performTopUpJob;
        this.orderProgressStore = orderProgressStore;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.requestReferenceGenerator = requestReferenceGenerator;
        this.validateTopUpJob = validateTopUpJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.paymentTimePublisher = paymentTimePublisher;
        this.markTopUpAsCompletedUseCase = markTopUpAsCompletedUseCase;
    }

    /**
     * Adapter overload that copies only the supported 3DS versions from the purchase options into
     * a new TopUpOptions; every other option keeps its default.
     */
    @Nonnull
    public JobResult<TopUpResponse> completeTopUp(
            @Nonnull PaymentData paymentData,
            long amount,
            @Nonnull String accountId,
            @Nonnull PurchaseOptions purchaseOptions
    ) {

        TopUpOptions topUpOptions = new TopUpOptions();
        topUpOptions.setSupported3DSVersions(purchaseOptions.getSupported3DSVersions());

        return completeTopUp(accountId, paymentData, amount, topUpOptions);
    }

    @Nonnull
    public JobResult<TopUpResponse> completeTopUp(
            @Nonnull String accountId,
            @Nonnull PaymentData paymentData,
            long amount,
            @Nonnull TopUpOptions options
    ) {
        // The timer starts before conversion and validation, so the published duration covers
        // local failures as well as the network call. The payment mode is derived from the
        // caller's own paymentData reference, which the internal method's local reassignment does
        // not change.
        paymentTimePublisher.startPaymentTime();

        JobResult<TopUpResponse> result =
                completeTopUpInternal(accountId, paymentData, amount, options);

        paymentTimePublisher.stopAndPublishPaymentTime(
                result.hasFailed()
                        ? PaymentTimePublisher.PaymentResult.PAYMENT_FAILURE
                        : PaymentTimePublisher.PaymentResult.PAYMENT_SUCCESS,
                PurchaseUtils.getPaymentMode(paymentData),
                accountId
        );

        return result;
    }

    @Nonnull
    private JobResult<TopUpResponse> completeTopUpInternal(
            @Nonnull String accountId,
            @Nonnull PaymentData paymentData,
            long amount,
            @Nonnull TopUpOptions options
    ) {
        // Captured before paymentData is reassigned below, so the final clean-up depends on what
        // the caller passed in, not on the converted object.
        boolean isPaymentDataSecure = isPaymentDataSecure(paymentData);

        if (isPaymentDataSecure) {
            try {
                // Secure new or saved card data is replaced with card data resolved for card slot
                // "Card1" and this account. A PaymentDataException stops the flow before any
                // server work.
                paymentData =
                        paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard1(
                                paymentData, accountId);
            } catch (PaymentDataException e) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }
        }

        // Failures here and below go through notifyError, so errors from foreign domains come back
        // as purchase error 900.
        final JobResult<TopUpVariables> prepareForTopUpResult =
                prepareForTopUpJob.prepareTopUpVariables(paymentData, accountId, options);
        if (prepareForTopUpResult.hasFailed()) {
            return notifyError(prepareForTopUpResult.getFailure());
        }
        final TopUpVariables topUpVariables = prepareForTopUpResult.getSuccess();

        // validateTopUp returns null when the top-up is acceptable; any non-null Error ends the
        // flow. It receives the long amount, while the Payment below is built from the int value.
        final Error validateResult =
                validateTopUpJob.validateTopUp(topUpVariables, options, amount);
        if (validateResult != null) {
            return notifyError(validateResult);
        }

        final int amountInt = (int) amount;

        final Payment payment;
        try {
            // The autoload flag from the options is passed into the conversion, so the same card
            // data can yield a different payment model for autoload top-ups.
            PaymentModel paymentModel =
                    paymentDataFactory.convertCardPaymentDataToPaymentModel(
                            paymentData,
                            TopUpUtils.isAutoloadPayment(options));
            payment = new Payment(amountInt, paymentModel, null);
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        // The reference is derived from the account id and the payment. A failure returns before
        // orderProgressStore is touched, so no progress state needs undoing.
        final Result<String> requestReferenceResult =
                requestReferenceGenerator.generateRequestReference(accountId, payment);
        if (requestReferenceResult.hasFailed()) {
            return notifyError(requestReferenceResult.getFailure());
        }

        String requestReference = requestReferenceResult.getSuccess();

        final TopUpStoredValueRequestV1 request = createTopUpRequest(
                payment,
                topUpVariables,
                TopUpUtils.getTopUpReason(options),
                requestReference
        );

        // The pending autoload may be null; it is passed through unchanged to the completion
        // marking.
        final JobResult<TopUpResponse> completeTopUpResult = completeTopUp(
                request,
                accountId,
                topUpVariables,
                TopUpUtils.createPendingAutoloadOrNull(topUpVariables, options, amount)
        );

        // The encrypted-memory clean-up runs only when the caller sent secure card data and the
        // top-up succeeded; after any failure the stored number and security code remain in
        // encrypted memory.
        if (isPaymentDataSecure && !completeTopUpResult.hasFailed()) {
            // Clear the card number and security code from encrypted memory on success
            encryptedMemoryStorage.removePaymentCardNumberForCard1();
            encryptedMemoryStorage.removeSecurityCodeForCard1();
        }

        return completeTopUpResult;
    }

    @Nonnull
    private JobResult<TopUpResponse> completeTopUp(
            @Nonnull TopUpStoredValueRequestV1 topUpRequest,
            @Nonnull String accountId,
            @Nonnull TopUpVariables topUpVariables,
            @Nullable PendingAutoload pendingAutoload
    ) {
        // initiatePayment must succeed before the network call. Each later failure path calls
        // incompletePayment, and success instead reaches markTopUpAsCompleted, so a started
        // payment is always closed one way or the other.
        final JobResult<Void> initiatePaymentResult = orderProgressStore.initiatePayment(accountId);
        if (initiatePaymentResult.hasFailed()) {
            return notifyError(initiatePaymentResult.getFailure());
        }

        final JobResult<TopUpStoredValueResponseV1> topUpStoredValueResult =
                performTopUpJob.topUpStoredValueAccount(topUpVariables.getEmailAddress(),
                        topUpRequest);

        if (topUpStoredValueResult.hasFailed()) {
            orderProgressStore.incompletePayment(accountId);
            return notifyError(topUpStoredValueResult.getFailure());
        }

        TopUpStoredValueResponseV1 response = topUpStoredValueResult.getSuccess();
        // The HTTP call can succeed while the body still carries an error string; a non-empty
        // string counts as failure and becomes a purchase error.
        final String responseError = response.getError();

        if (!StringUtils.isEmpty(responseError)) {
            orderProgressStore.incompletePayment(accountId);
            return notifyError(PurchaseErrorUtils.createPurchaseError(responseError));
        }

        // A balance is reported only when both balance and currency are present. For example,
        // balance 1250 with currency "GBP" gives Money(1250, "GBP"), while a missing currency
        // gives a null money.
        Money money = null;
        if (response.getBalance() != null && response.getCurrencyCode() != null) {
            money = new Money(response.getBalance().intValue(), response.getCurrencyCode());
        }

        TopUpResponse topUpResponse = new TopUpResponse(
                response.getOutcome(),
                response.getPurchaseId(),
                getMerchantReference(response),
                money
        );

        // The result of marking completion is not checked, so the top-up is reported as successful
        // whatever this call does.
        markTopUpAsCompletedUseCase.markTopUpAsCompleted(accountId, pendingAutoload);

        return new JobResult<>(topUpResponse, null);
    }

    /**
     * Only these two classes count as secure; every other PaymentData is used as given.
     */
    private boolean isPaymentDataSecure(@Nonnull PaymentData paymentData) {
        return paymentData instanceof SecureNewCardPaymentData
                || paymentData instanceof SecureSavedCardPaymentData;
    }

    /**
     * Only the first payment reference is used; an empty list gives a null merchant reference.
     */
    @Nullable
    private String getMerchantReference(@Nonnull TopUpStoredValueResponseV1 response) {
        final List<PaymentReference> paymentReferences = response.getPaymentReferences();
        if (paymentReferences.isEmpty()) {
            return null;
        }

        return paymentReferences.get(0).getMerchantReference();
    }

    /**
     * The amount comes from the payment, but the currency comes from the account's current
     * balance, so the request is always in the account's currency. The single payment is wrapped
     * in an immutable one-element list.
     */
    @Nonnull
    private TopUpStoredValueRequestV1 createTopUpRequest(
            @Nonnull Payment payment,
            @Nonnull TopUpVariables topUpVariables,
            @Nonnull String reason,
            @Nonnull String requestReference
    ) {
        final Money money =
                new Money(
                        payment.getAmount(),
                        topUpVariables.getTopUpInfoInternal().getCurrentBalance().getCurrencyCode());

        return new TopUpStoredValueRequestV1(
                money,
                Collections.singletonList(payment),
                reason,
                requestReference,
                topUpVariables.getTopUpInfoInternal().getLedgerPosition(),
                topUpVariables.getAccountId(),
                new UserIdentity(topUpVariables.getAppId(), topUpVariables.getAccountId())
        );
    }

    /**
     * Errors in the "purchase", "stored_value" and "stored_value.autoloads" domains are returned
     * unchanged. Any other domain, for example "network", is wrapped as PurchaseError 900
     * "Unexpected error." with the original error as its cause.
     */
    @Nonnull
    private JobResult<TopUpResponse> notifyError(Error e) {
        if (!e.getDomain().equals("purchase")
                && !e.getDomain().equals("stored_value")
                && !e.getDomain().equals("stored_value.autoloads")) {
            PurchaseError error = new PurchaseError(
                    900,
                    "Unexpected error.",
                    e);

            return new JobResult<>(null, error);

        } else {
            return new JobResult<>(null, e);
        }
    }
}
