/*
 * Runs a stored-value top-up whose card payment may need 3-D Secure, and can at the same time
 * enrol the account in autoload or update an existing autoload. The public entry point times the
 * whole attempt around an internal pipeline. That pipeline converts secure card data, prepares the
 * top-up variables, validates the amount and autoload choice, builds a Payment with the supported
 * 3DS versions, and derives a request reference. It then sends one V2 request and returns the
 * outcome with any 3DS challenge data. Order progress, the pending-autoload cache and the
 * encrypted card fields are updated on each path, and errors from foreign domains are wrapped as
 * purchase error 900.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.justride.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequestV2;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueResponseV2;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.justride.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.justride.sdk.jobs.purchase.PurchaseErrorUtils;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataException;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentTransactionsTransformer;
import com.belsavik.justride.sdk.jobs.purchase.payment.PurchaseUtils;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.storedvalue.TopUp3DSResponse;
import com.belsavik.justride.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.Result;
import com.belsavik.justride.sdk.state.PendingAutoloadCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds only final collaborators set once in the constructor, so it keeps no per-call state;
 * anything that persists between calls lives in the order progress store, the pending-autoload
 * cache and the encrypted memory storage.
 */
public class Complete3DSTopUpUseCase {

    @Nonnull
    private final PrepareForTopUpJob prepareForTopUpJob;
    @Nonnull
    private final PerformTopUpJob performTopUpJob;
    @Nonnull
    private final RequestReferenceGenerator requestReferenceGenerator;
    /**
     * Told to initiate a payment before the top-up request is sent, and to mark it incomplete on
     * failure, error, ACTION_REQUIRED or unknown outcomes.
     */
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    /**
     * Holds the card number and security code for card1; both are removed once a top-up attempt
     * returns a non-failed result.
     */
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull
    private final PaymentTransactionsTransformer paymentTransactionsTransformer;
    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;
    /**
     * Receives the new autoload enrolment, keyed by the caller's account id, when the top-up call
     * fails, when marking completion fails, or when the outcome is ACTION_REQUIRED.
     */
    @Nonnull
    private final PendingAutoloadCache pendingAutoloadCache;
    @Nonnull
    private final MarkTopUpAsCompletedUseCase markTopUpAsCompletedUseCase;
    @Nonnull
    private final PaymentTimePublisher paymentTimePublisher;
    @Nonnull
    private final ValidateAutoloadJob validateAutoloadJob;

    public Complete3DSTopUpUseCase(
            @Nonnull PrepareForTopUpJob prepareForTopUpJob,
            @Nonnull PerformTopUpJob performTopUpJob,
            @Nonnull RequestReferenceGenerator requestReferenceGenerator,
            @Nonnull OrderProgressStore orderProgressStore,
            @Nonnull PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull PaymentDataFactory paymentDataFactory,
            @Nonnull ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull PaymentTransactionsTransformer paymentTransactionsTransformer,
            @Nonnull ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull PendingAutoloadCache pendingAutoloadCache,
            @Nonnull MarkTopUpAsCompletedUseCase markTopUpAsCompletedUseCase,
            @Nonnull PaymentTimePublisher paymentTimePublisher,
            @Nonnull ValidateAutoloadJob validateAutoloadJob
    ) {
        this.prepareForTopUpJob = prepareForTopUpJob;
        this.performTopUpJob = performTopUpJob;
        this.requestReferenceGenerator = requestReferenceGenerator;
        this.orderProgressStore = orderProgressStore;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.paymentTransactionsTransformer = paymentTransactionsTransformer;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.pendingAutoloadCache = pendingAutoloadCache;
        this.markTopUpAsCompletedUseCase = markTopUpAsCompletedUseCase;
        this.paymentTimePublisher = paymentTimePublisher;
        this.validateAutoloadJob = validateAutoloadJob;
    }

    /**
     * Builds a fresh TopUpOptions that copies only the supported 3DS versions, so no autoload
     * threshold or autoload id is ever set. The call is therefore always a plain TOPUP, validated
     * against the account's minimum and maximum top-up. Note the argument order differs from the
     * other overload.
     */
    @Nonnull
    public JobResult<TopUp3DSResponse> completeTopUp(
            @Nonnull PaymentData paymentData,
            long amount,
            @Nonnull String accountId,
            @Nonnull PurchaseOptions purchaseOptions
    ) {
        final TopUpOptions topUpOptions = new TopUpOptions();
        topUpOptions.setSupported3DSVersions(purchaseOptions.getSupported3DSVersions());
        return completeTopUp(accountId, paymentData, amount, topUpOptions);
    }

    @Nonnull
    public JobResult<TopUp3DSResponse> completeTopUp(
            @Nonnull String accountId,
            @Nonnull PaymentData paymentData,
            long amount,
            @Nonnull TopUpOptions topUpOptions
    ) {
        // Started before any conversion or validation, so the published time covers the whole
        // attempt including the network call.
        paymentTimePublisher.startPaymentTime();

        final JobResult<TopUp3DSResponse> result = completeTopUpInternal(
                accountId, paymentData, amount, topUpOptions);

        // Any non-failed result counts as PAYMENT_SUCCESS, including an ACTION_REQUIRED outcome
        // that still needs a 3DS challenge, because the inner call returns those as successes.
        paymentTimePublisher.stopAndPublishPaymentTime(
                result.hasFailed() ?
                        PaymentTimePublisher.PaymentResult.PAYMENT_FAILURE
                        : PaymentTimePublisher.PaymentResult.PAYMENT_SUCCESS,
                PurchaseUtils.getPaymentMode(paymentData),
                accountId
        );
        return result;
    }

    @Nonnull
    private JobResult<TopUp3DSResponse> completeTopUpInternal(
            @Nonnull String accountId,
            @Nonnull PaymentData paymentData,
            long amount,
            @Nonnull TopUpOptions topUpOptions
    ) {

        // Convert secure payment data
        PaymentData paymentDataToUse = paymentData;
        // Only SecureNewCardPaymentData and SecureSavedCardPaymentData are converted, using the
        // account id; any other payment data is used unchanged for the rest of the pipeline.
        if (isPaymentDataSecure(paymentData)) {
            try {
                paymentDataToUse = paymentDataFactory
                        .convertSecurePaymentDataToPaymentDataForCard1(paymentData, accountId);
            } catch (PaymentDataException e) {
                // Routed through notifyError, so a conversion error outside the purchase and
                // stored-value domains reaches the caller as code 900 wrapping it.
                return notifyError(
                        exceptionToErrorConverter.convertExceptionToError(e));
            }
        }

        // Prepare for top up
        final JobResult<TopUpVariables> prepareForTopUpResult =
                prepareForTopUpJob.prepareTopUpVariables(
                        paymentDataToUse,
                        accountId,
                        topUpOptions
                );
        if (prepareForTopUpResult.hasFailed()) {
            return notifyError(prepareForTopUpResult.getFailure());
        }
        // TopUpVariables supplies the account id, app id and email used in the request; the
        // caller's accountId is still used for order progress, caching and timing.
        final TopUpVariables topUpVariables = prepareForTopUpResult.getSuccess();
        final TopUpInfoInternal topUpInfo = topUpVariables.getTopUpInfoInternal();
        // A non-null threshold means enrol in a new autoload and a non-null id means update one.
        // For example threshold 500 with no id gives isAutoload true, reason AUTOLOAD and the
        // initial-autoload flag true; an id alone gives AUTOLOAD with the flag false.
        final Long autoloadThresholdToCreate = topUpOptions.getAutoloadThreshold();
        final String autoloadIdToUpdate = topUpOptions.getAutoloadIdToUpdate();
        final boolean updatingExistingAutoload = isAutoloadUpdate(autoloadIdToUpdate);
        final boolean isAutoload = isInitialAutoload(autoloadThresholdToCreate) || updatingExistingAutoload;

        // Validate top up parameters
        final Error validateError = validateTopUp(
                topUpVariables.getAccountId(),
                topUpInfo,
                autoloadThresholdToCreate,
                autoloadIdToUpdate,
                amount
        );
        if (validateError != null) {
            return notifyError(validateError);
        }

        // Perform top up
        final int convertAmount = (int) amount;
        final Payment payment;
        try {
            // isAutoload is passed so the card conversion knows this payment creates or changes an
            // autoload; a PaymentDataException aborts before any reference is generated.
            final PaymentModel paymentModel = paymentDataFactory
                    .convertCardPaymentDataToPaymentModel(paymentDataToUse, isAutoload);
            payment = new Payment(
                    convertAmount,
                    paymentModel,
                    new Auth3DSOptions(topUpOptions.getSupported3DSVersions())
            );
        } catch (final PaymentDataException exception) {
            return notifyError(
                    exceptionToErrorConverter.convertExceptionToError(exception));
        }

        // Get request reference
        final Result<String> requestReferenceResult =
                requestReferenceGenerator
                        .generateRequestReference(accountId, payment);
        if (requestReferenceResult.hasFailed()) {
            return notifyError(requestReferenceResult.getFailure());
        }
        final String requestReference = requestReferenceResult.getSuccess();

        // The balance's currency is used both for the amount to authorise and for the pending
        // autoload's threshold and amount, keeping them in one currency.
        final String currencyCode = topUpInfo.getCurrentBalance().getCurrencyCode();
        // Non-null only when a new autoload is being created; an update or plain top-up leaves it
        // null, so nothing is cached for those.
        final PendingAutoload pendingAutoloadEnrolment =
                createPendingAutoloadOrNull(
                        topUpVariables.getAccountId(),
                        currencyCode,
                        topUpOptions.getAutoloadThreshold(),
                        amount
                );

        final Price amountToAuth = new Price(currencyCode, convertAmount);
        // The top-up part carries the ledger position, the TOPUP or AUTOLOAD reason and whether
        // this is an initial enrolment; the auth part carries the price, payment, reference and
        // app id.
        final TopUpStoredValueRequestV2 topUpStoredValueRequest = new TopUpStoredValueRequestV2Builder()
                .setTopUpRequest(
                        topUpInfo.getLedgerPosition(),
                        getTopUpReason(autoloadThresholdToCreate, updatingExistingAutoload),
                        topUpVariables.getAccountId(),
                        isInitialAutoload(autoloadThresholdToCreate)
                )
                .setAuthRequest(
                        amountToAuth,
                        payment,
                        requestReference,
                        topUpVariables.getAppId(),
                        topUpVariables.getAccountId()
                )
                .build();

        final JobResult<TopUp3DSResponse> topUpResponseJobResult = completeTopUp(
                topUpStoredValueRequest,
                accountId,
                topUpVariables, pendingAutoloadEnrolment);

        // Card data is cleared for every non-failed result, including ACTION_REQUIRED and unknown
        // outcomes; on failure it stays in storage for a retry.
        if (!topUpResponseJobResult.hasFailed()) {
            // Remove stored data
            encryptedMemoryStorage.removePaymentCardNumberForCard1();
            encryptedMemoryStorage.removeSecurityCodeForCard1();
        }

        return topUpResponseJobResult;
    }

    @Nonnull
    private JobResult<TopUp3DSResponse> completeTopUp(
            @Nonnull TopUpStoredValueRequestV2 topUpStoredValueRequest,
            @Nonnull String accountId,
            @Nonnull TopUpVariables topUpVariables,
            @Nullable PendingAutoload pendingAutoloadEnrolment
    ) {

        // Initiate payment
        final JobResult<Void> paymentInitiationResult =
                orderProgressStore.initiatePayment(accountId);
        // If initiation fails, no top-up request is sent and no pending autoload is cached.
        if (paymentInitiationResult.hasFailed()) {
            return notifyError(paymentInitiationResult.getFailure());
        }

        // Perform top up
        final JobResult<TopUpStoredValueResponseV2> topUpResult = performTopUpJob
                .topUpStoredValueAccount(topUpVariables.getEmailAddress(), topUpStoredValueRequest);
        // A failed call caches the pending enrolment and marks the payment incomplete; the
        // original failure is returned unwrapped, so its domain is kept.
        if (topUpResult.hasFailed()) {
            if (pendingAutoloadEnrolment != null) {
                pendingAutoloadCache.addPendingAutoload(accountId, pendingAutoloadEnrolment);
            }
            orderProgressStore.incompletePayment(accountId);
            return new JobResult<TopUp3DSResponse>(null, topUpResult.getFailure());
        }
        final TopUpStoredValueResponseV2 topUpStoredValueResponse = topUpResult.getSuccess();

        // Check for error
        final String error = topUpStoredValueResponse.getError();
        // A non-empty error string in an otherwise successful response becomes a purchase error;
        // unlike the other failure paths, the pending enrolment is not cached here.
        if (!StringUtils.isEmpty(error)) {
            orderProgressStore.incompletePayment(accountId);
            return new JobResult<TopUp3DSResponse>(
                    null, PurchaseErrorUtils.createPurchaseError(error));
        }

        // Store order progress
        final String orderOutcome = topUpStoredValueResponse.getOutcome();
        // SUCCESS marks the top-up completed, passing the enrolment along. If that fails, the
        // enrolment is cached and the failure returned without marking the payment incomplete.
        if ("SUCCESS".equals(orderOutcome)) {
            final JobResult<Void> markTopUpAsCompletedResult =
                    markTopUpAsCompletedUseCase.markTopUpAsCompleted(accountId, pendingAutoloadEnrolment);
            if (markTopUpAsCompletedResult.hasFailed()) {
                if (pendingAutoloadEnrolment != null) {
                    pendingAutoloadCache.addPendingAutoload(accountId, pendingAutoloadEnrolment);
                }
                return new JobResult<>(null, markTopUpAsCompletedResult.getFailure());
            }
        } else if ("ACTION_REQUIRED".equals(orderOutcome)) {
            if (pendingAutoloadEnrolment != null) {
                pendingAutoloadCache.addPendingAutoload(accountId, pendingAutoloadEnrolment);
            }
            orderProgressStore.incompletePayment(accountId);
        } else {
            orderProgressStore.incompletePayment(accountId);
        }

        // Build response
        final TopUp3DSResponse topUp3DSResponse = new TopUp3DSResponse(
                topUpStoredValueResponse.getOutcome(),
                topUpStoredValueResponse.getPurchaseId(),
                PurchaseUtils.getMerchantReference(topUpStoredValueResponse.getTransactions()),
                paymentTransactionsTransformer.transformToThreeDS1Challenge(
                        topUpStoredValueResponse.getTransactions()),
                paymentTransactionsTransformer.transformToThreeDSBrowserChallenge(
                        topUpStoredValueResponse.getTransactions()));
        return new JobResult<TopUp3DSResponse>(topUp3DSResponse, null);
    }

    @Nullable
    private PendingAutoload createPendingAutoloadOrNull(
            @Nonnull String accountId,
            @Nonnull String currencyCode,
            @Nullable Long autoloadThresholdToCreate, long amount
    ) {
        if (!isInitialAutoload(autoloadThresholdToCreate)) return null;
        return new PendingAutoload(
                accountId,
                new Money(autoloadThresholdToCreate, currencyCode),
                new Money(amount, currencyCode)
        );
    }

    private boolean isPaymentDataSecure(@Nonnull PaymentData paymentData) {
        return paymentData instanceof SecureNewCardPaymentData ||
                paymentData instanceof SecureSavedCardPaymentData;
    }

    @Nonnull
    private String getTopUpReason(@Nullable Long autoloadThresholdToCreate, boolean autoloadToUpdate) {
        if (!isInitialAutoload(autoloadThresholdToCreate) && !autoloadToUpdate) {
            return "TOPUP";
        }
        return "AUTOLOAD";
    }

    @Nullable
    private Error validateTopUp(
            @Nonnull String accountId,
            @Nonnull TopUpInfoInternal topUpInfo,
            @Nullable Long autoloadThresholdToCreate,
            @Nullable String autoloadIdToUpdate,
            long amount
    ) {
        final boolean creatingNewAutoload = isInitialAutoload(autoloadThresholdToCreate);
        final boolean updatingExistingAutoload = isAutoloadUpdate(autoloadIdToUpdate);
        final AutoloadConfig autoloadConfig = topUpInfo.getPrimaryAutoloadConfig();

        if (creatingNewAutoload && updatingExistingAutoload) {
            return new PurchaseError(
                    PurchaseError.CODE_TRYING_TO_CREATE_AND_UPDATE_AUTOLOAD_SIMULTANEOUSLY);
        }

        // If autoload is required for this top up, then the brand must support it
        final boolean autoloadIsRequired = creatingNewAutoload || updatingExistingAutoload;
        if (autoloadIsRequired && autoloadConfig == null) {
            return new PurchaseError(PurchaseError.CODE_BRAND_DOES_NOT_SUPPORT_AUTOLOAD);
        }

        // Check the autoload enrolment or top up is valid
        if (creatingNewAutoload) {
            // The config is non-null here because the check above returns when autoload is
            // requested without one; the threshold is non-null because creatingNewAutoload tests
            // it.
            return prepareForInitialAutoload(
                    accountId,
                    autoloadConfig,
                    autoloadThresholdToCreate,
                    amount
            );
        }
        if (updatingExistingAutoload) {
            return prepareForAutoloadUpdate(
                    accountId,
                    autoloadIdToUpdate,
                    autoloadConfig,
                    amount
            );
        }
        return validateTopUpAmountJob.validateAmount(
                amount,
                topUpInfo.getMinimumTopUp().getAmount(),
                topUpInfo.getMaximumTopUp().getAmount()
        );
    }

    @Nullable
    private Error prepareForInitialAutoload(
            @Nonnull String accountId,
            @Nonnull AutoloadConfig autoloadConfig,
            long threshold,
            long amount
    ) {

        // Check the rider is able to enrol on autoload
        final Error userHasNoAutoloadError = validateAutoloadJob.riderHasNoAutoload(accountId);
        if (userHasNoAutoloadError != null) {
            return userHasNoAutoloadError;
        }

        // Check top up amount
        final Error amountError = validateTopUpAmountJob.validateAmount(
                amount,
                autoloadConfig.getLimits().getMinAmount(),
                autoloadConfig.getLimits().getMaxAmount()
        );
        if (amountError != null) {
            return amountError;
        }

        // Check the threshold is valid
        final Error thresholdError = validateTopUpAmountJob.validateAmount(
                threshold,
                autoloadConfig.getThresholds().getMinBalance(),
                autoloadConfig.getThresholds().getMaxBalance()
        );
        if (thresholdError != null) {
            return thresholdError;
        }
        return null;
    }

    @Nullable
    private Error prepareForAutoloadUpdate(
            @Nonnull String accountId,
            @Nonnull String autoloadIdToUpdate,
            @Nonnull AutoloadConfig autoloadConfig,
            long amount
    ) {

        // Check the rider has an active autoload that can be updated
        final Error userHasNoAutoloadError = validateAutoloadJob.riderHasActiveAutoload(
                accountId, autoloadIdToUpdate);
        if (userHasNoAutoloadError != null) {
            return userHasNoAutoloadError;
        }

        // Check top up amount
        final Error amountError = validateTopUpAmountJob.validateAmount(
                amount,
                autoloadConfig.getLimits().getMinAmount(),
                autoloadConfig.getLimits().getMaxAmount()
        );
        if (amountError != null) {
            return amountError;
        }
        return null;
    }

    @Nonnull
    private <T> JobResult<T> notifyError(@Nonnull Error error) {
        if (error.getDomain().equals("purchase")
                || error.getDomain().equals("stored_value")
                || error.getDomain().equals("stored_value.autoloads")) {
            return new JobResult<T>(null, error);
        }
        final PurchaseError errorToPublish = new PurchaseError(
                900, "Unexpected error.", error);
        return new JobResult<T>(null, errorToPublish);
    }

    /**
     * Only null counts as no update, so any non-null id, even an empty one, is treated as an
     * update request.
     */
    private boolean isAutoloadUpdate(@Nullable String autoloadIdToUpdate) {
        return autoloadIdToUpdate != null;
    }

    /**
     * Any non-null threshold, zero included, means a new autoload enrolment is requested.
     */
    private boolean isInitialAutoload(@Nullable Long autoloadThreshold) {
        return autoloadThreshold != null;
    }
}
