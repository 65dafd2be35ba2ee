/*
 * Carries an order through card payment, with the whole amount on one card or split across two.
 * Secure card data is first converted into request-ready payment data. PrepareForPaymentJob then
 * supplies the finalised order and user details, RequestReferenceGenerator supplies a reference,
 * and PurchaseRequestV1Builder assembles the request. executePayment submits it and records the
 * order's progress in OrderProgressStore. Each public entry point times the attempt with
 * PaymentTimePublisher, starting before the internal flow and publishing after it. Card numbers
 * and security codes held in encrypted memory storage are removed only after a successful payment,
 * so they remain stored after any failure.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV1;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.justride.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.justride.sdk.jobs.purchase.PurchaseErrorUtils;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps no mutable state of its own: every field is final, and all changing state lives in the
 * injected order progress store, encrypted memory storage and timing publisher.
 */
public class CompletePurchaseUseCase {

    @Nonnull
    private final MakePurchaseJob makePurchaseJob;
    /**
     * Moves a finalised order id through initiate, then incomplete or succeed, all inside
     * executePayment.
     */
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final RequestReferenceGenerator requestReferenceGenerator;
    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;
    /**
     * Converts secure payment data into card payment data and card data into the request's payment
     * model; both conversions can throw PaymentDataException, which the callers map to errors.
     */
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    /**
     * Stores card numbers and security codes in two slots, card 1 and card 2; single payments only
     * ever use slot 1.
     */
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    /**
     * Each public call starts the timer before doing any work and stops it after the result is
     * known, so the start and stop calls always come in pairs.
     */
    @Nonnull
    private final PaymentTimePublisher paymentTimePublisher;

    public CompletePurchaseUseCase(
        @Nonnull final MakePurchaseJob makePurchaseJob,
        @Nonnull final OrderProgressStore orderProgressStore,
        @Nonnull final RequestReferenceGenerator requestReferenceGenerator,
        @Nonnull final PrepareForPaymentJob prepareForPaymentJob,
        @Nonnull final PaymentDataFactory paymentDataFactory,
        @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
        @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage,
        @Nonnull final PaymentTimePublisher paymentTimePublisher
    ) {
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
        this.requestReferenceGenerator = requestReferenceGenerator;
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.paymentTimePublisher = paymentTimePublisher;
    }

    /**
     * Prepares an order for payment and completes the purchase with a single payment
     *
     * @param orderId order Id to complete
     * @param paymentData details of the payment
     * @param purchaseOptions optional purchase options
     * @return JobResult that indicates success or failure
     */
    @Nonnull
    public JobResult<Void> completePurchase(
        @Nonnull final String orderId, @Nonnull final PaymentData paymentData,
        @Nullable final PurchaseOptions purchaseOptions
    ) {
        // Starting here means the published duration covers conversion, preparation, request
        // building and the network call.
        paymentTimePublisher.startPaymentTime();

        final JobResult<Void> result = completePurchaseInternal(
            orderId, paymentData, purchaseOptions
        );

        // Published for both outcomes; the mode comes from the caller's original paymentData, not
        // from the converted data used for the request.
        paymentTimePublisher.stopAndPublishPaymentTime(
            result.hasFailed()
                ? PaymentTimePublisher.PaymentResult.PAYMENT_FAILURE
                : PaymentTimePublisher.PaymentResult.PAYMENT_SUCCESS,
            PurchaseUtils.getPaymentMode(paymentData),
            orderId
        );

        return result;
    }

    /**
     * Prepares an order for payment and completes the purchase with a split payment using 2 cards
     *
     * @param orderId order Id to complete
     * @param paymentData1 details of the first card
     * @param paymentAmount1 the amount of the first card
     * @param paymentData2 details of the second card
     * @param paymentAmount2 the amount of the second card
     * @param purchaseOptions optional purchase options
     * @return JobResult that indicates success or failure
     */
    @Nonnull
    public JobResult<Void> completePurchase(
        @Nonnull final String orderId, @Nonnull final PaymentData paymentData1, final long paymentAmount1,
        @Nonnull final PaymentData paymentData2, final long paymentAmount2,
        @Nullable final PurchaseOptions purchaseOptions
    ) {
        paymentTimePublisher.startPaymentTime();

        final JobResult<Void> result = completePurchaseInternal(
            orderId, paymentData1, paymentAmount1, paymentData2, paymentAmount2, purchaseOptions
        );

        // Modes are joined in card order, so modes "A" and "B" give "A,B".
        final String paymentModes =
            PurchaseUtils.getPaymentMode(paymentData1) + "," + PurchaseUtils.getPaymentMode(paymentData2);

        paymentTimePublisher.stopAndPublishPaymentTime(
            result.hasFailed()
                ? PaymentTimePublisher.PaymentResult.PAYMENT_FAILURE
                : PaymentTimePublisher.PaymentResult.PAYMENT_SUCCESS,
            paymentModes,
            orderId
        );

        return result;
    }

    @Nonnull
    private JobResult<Void> completePurchaseInternal(
        @Nonnull final String orderId,
        @Nonnull final PaymentData paymentData,
        @Nullable final PurchaseOptions purchaseOptions
    ) {

        // Only SecureNewCardPaymentData and SecureSavedCardPaymentData count as secure; any other
        // payment data is used for the request as given.
        boolean isSecurePayment = isPaymentDataSecure(paymentData);

        PaymentData paymentDataForRequest = paymentData;
        if(isSecurePayment) {
            try {
                // Conversion runs before preparation, so PrepareForPaymentJob and the reference
                // generator both see the converted data rather than the secure wrapper.
                paymentDataForRequest =
                        paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard1(paymentData, orderId);
            } catch (PaymentDataException exception) {
                return notifyError(
                        exceptionToErrorConverter.convertExceptionToError(exception)
                );
            }
        }

        // Unlike the split flow, which passes the whole options object on, the single-card flow
        // passes only the effective purchase date derived from the possibly null options.
        final JobResult<PaymentVariables> prepareForPaymentResult =
                prepareForPaymentJob.prepareForCardPayment(orderId, paymentDataForRequest, PurchaseUtils.getEffectivePurchaseDate(purchaseOptions));

        if (prepareForPaymentResult.hasFailed()) {
            return notifyError(prepareForPaymentResult.getFailure());
        }

        // getSuccess is read only after hasFailed has been checked, so the payment variables are
        // present here.
        final PaymentVariables paymentVars = prepareForPaymentResult.getSuccess();
        final FinalisedOrderInternal finalisedOrderInternal = paymentVars.getFinalisedOrderInternal();

        // Generate request reference
        final Result<String> requestReferenceResult = requestReferenceGenerator.generateRequestReference(
            orderId, paymentDataForRequest, purchaseOptions
        );

        // The reference is built from the converted payment data and the options, after
        // preparation has succeeded.
        if (requestReferenceResult.hasFailed()) {
            return notifyError(requestReferenceResult.getFailure());
        }

        // Build the request from what's been gathered so far
        final PurchaseRequestV1Builder requestBuilder = generateRequestV1Builder(
                paymentVars,
                requestReferenceResult.getSuccess(),
                paymentDataForRequest.getEmailAddress(),
                purchaseOptions
        );

        // Add payment to the builder
        final PurchaseRequestV1 request;
        // A single payment is always for the finalised order's full payment due, so none of the
        // split-amount checks apply.
        try {
            request = requestBuilder.addPayment(
                finalisedOrderInternal.getPaymentDue(),
                paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentDataForRequest)
            ).build();
        } catch (PaymentDataException exception) {
            return notifyError(
                    exceptionToErrorConverter.convertExceptionToError(exception)
            );
        }

        // Order progress bookkeeping and the network call both happen inside executePayment.
        final JobResult<Void> result = executePayment(finalisedOrderInternal, request);

        // Slot 1 is cleared only when secure data was used and payment succeeded; on failure the
        // stored card details stay for another attempt with the same slot.
        if(isSecurePayment && !result.hasFailed()) {
            encryptedMemoryStorage.removePaymentCardNumberForCard1();
            encryptedMemoryStorage.removeSecurityCodeForCard1();
        }

        return result;
    }

    @Nonnull
    private JobResult<Void> completePurchaseInternal(
        @Nonnull final String orderId,
        @Nonnull final PaymentData card1PaymentDataForConverting,
        final long card1PaymentAmount,
        @Nonnull final PaymentData card2PaymentDataForConverting,
        final long card2PaymentAmount,
        @Nullable final PurchaseOptions purchaseOptions
    ) {

        // Each card is checked independently, so a secure card can be paired with a non-secure
        // one.
        boolean isCard1Secure = isPaymentDataSecure(card1PaymentDataForConverting);
        boolean isCard2Secure = isPaymentDataSecure(card2PaymentDataForConverting);

        PaymentData card1PaymentDataForRequest = card1PaymentDataForConverting;
        PaymentData card2PaymentDataForRequest = card2PaymentDataForConverting;

        // Card 1 always converts through the slot 1 method and card 2 through the slot 2 method,
        // so their stored details never mix.
        if(isCard1Secure) {
            try {
                card1PaymentDataForRequest =
                        paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard1(card1PaymentDataForConverting, orderId);
            } catch (PaymentDataException exception) {
                return notifyError(
                        exceptionToErrorConverter.convertExceptionToError(exception)
                );
            }
        }
        if(isCard2Secure) {
            try {
                card2PaymentDataForRequest =
                        paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard2(card2PaymentDataForConverting, orderId);
            } catch (PaymentDataException exception) {
                return notifyError(
                        exceptionToErrorConverter.convertExceptionToError(exception)
                );
            }
        }

        // Card 1's email takes priority and card 2's is used only when card 1 has none; if both
        // are null the email stays null.
        String emailAddress = card1PaymentDataForRequest.getEmailAddress();
        if(emailAddress == null) {
            emailAddress = card2PaymentDataForRequest.getEmailAddress();
        }

        // Preparation receives both converted cards plus the chosen email, and runs before any
        // split-amount checks.
        final JobResult<PaymentVariables> prepareForPaymentJobResult =
                prepareForPaymentJob.prepareForSplitCardPayment(
                        orderId,
                        card1PaymentDataForRequest,
                        card2PaymentDataForRequest,
                        emailAddress,
                        purchaseOptions
                );

        if (prepareForPaymentJobResult.hasFailed()) {
            return notifyError(prepareForPaymentJobResult.getFailure());
        }

        final PaymentVariables paymentVars = prepareForPaymentJobResult.getSuccess();
        final FinalisedOrderInternal finalisedOrderInternal = paymentVars.getFinalisedOrderInternal();
        // The total due is the reference value for both the sum check and the currency of each
        // part.
        final Price totalPaymentDue = finalisedOrderInternal.getPaymentDue();
        final SplitPaymentOptions splitPaymentOptions =
                finalisedOrderInternal.getPaymentOptions().getSplitPaymentOptions();

        // When the finalised order offers no split payment options, the flow stops with a
        // split-not-supported error before any amounts are examined.
        if (splitPaymentOptions == null) {
            return notifyError(
                new PurchaseError(
                    PurchaseError.CODE_SPLIT_PAYMENT_NOT_SUPPORTED,
                    "See the 'Handling Errors from the SDK' page " +
                        "(https://docs.example/sdk-errors) for information about this error."
                )
            );
        }

        // Validation runs before the reference is generated, so invalid amounts never consume a
        // reference.
        final Error verifySplitPaymentError = verifySplitPaymentAmounts(
            card1PaymentAmount,
            card2PaymentAmount,
            splitPaymentOptions.getMinimumSplitPaymentAmount(),
            totalPaymentDue.getAmount()
        );

        // A non-null return from the checks is the first rule broken, normalised through
        // notifyError.
        if (verifySplitPaymentError != null) {
            return notifyError(verifySplitPaymentError);
        }

        // Generate request reference
        final Result<String> requestReferenceResult = requestReferenceGenerator.generateRequestReference(
            orderId, card1PaymentDataForRequest, card2PaymentDataForRequest, purchaseOptions
        );

        if (requestReferenceResult.hasFailed()) {
            return notifyError(requestReferenceResult.getFailure());
        }

        // The same reference covers both payments, since it was generated from both cards
        // together.
        final String requestReference = requestReferenceResult.getSuccess();

        // The casts cannot truncate because amounts above Integer.MAX_VALUE were rejected earlier;
        // both parts take the total's currency code.
        final Price price1 = new Price(totalPaymentDue.getCurrencyCode(), (int) card1PaymentAmount);
        final Price price2 = new Price(totalPaymentDue.getCurrencyCode(), (int) card2PaymentAmount);

        // Build the request from what's been gathered so far
        final PurchaseRequestV1Builder requestBuilder =
                generateRequestV1Builder(paymentVars, requestReference, emailAddress, purchaseOptions);

        // Add payment to the builder
        PurchaseRequestV1 request;
        // Payments are added in card order; if converting either card throws, no request is built
        // and nothing is sent.
        try {
            request = requestBuilder
                    .addPayment(price1, paymentDataFactory.convertCardPaymentDataToPaymentModel(card1PaymentDataForRequest))
                    .addPayment(price2, paymentDataFactory.convertCardPaymentDataToPaymentModel(card2PaymentDataForRequest))
                    .build();

        } catch (PaymentDataException exception) {
            return notifyError(
                    exceptionToErrorConverter.convertExceptionToError(exception)
            );
        }

        // The builder's overall amount is the full payment due, while the two added payments carry
        // the split parts.
        final JobResult<Void> result = executePayment(finalisedOrderInternal, request);

        // Each slot is cleared only for a card that was secure, and only after the payment has
        // succeeded.
        if(!result.hasFailed()) {

            // Since the payment was successful we can now delete
            // sensitive data from memory

            if(isCard1Secure) {
                encryptedMemoryStorage.removePaymentCardNumberForCard1();
                encryptedMemoryStorage.removeSecurityCodeForCard1();
            }
            if(isCard2Secure) {
                encryptedMemoryStorage.removePaymentCardNumberForCard2();
                encryptedMemoryStorage.removeSecurityCodeForCard2();
            }
        }

        return result;
    }

    /**
     * instanceof is false for null, so null input counts as not secure.
     */
    private boolean isPaymentDataSecure(@Nonnull final PaymentData paymentData) {
        return paymentData instanceof SecureNewCardPaymentData || paymentData instanceof SecureSavedCardPaymentData;
    }

    @Nonnull
    private PurchaseRequestV1Builder generateRequestV1Builder(
        @Nonnull final PaymentVariables paymentVars,
        @Nonnull final String requestReference,
        @Nullable final String emailAddress,
        @Nullable final PurchaseOptions purchaseOptions
    ) {
        // Reads the finalised order, login status and app id that preparation produced, then fills
        // one builder shared by both payment flows.
        final FinalisedOrderInternal finalisedOrderInternal = paymentVars.getFinalisedOrderInternal();
        final LoginStatus loginStatus = paymentVars.getLoginStatus();
        final String appId = paymentVars.getAppId();

        // Both station ids are set only when origin and destination are both present; an origin
        // without a destination leaves both null.
        Integer fromStationId = null;
        Integer toStationId = null;

        // Extract station ids.
        if (finalisedOrderInternal.getOriginStation() != null
            && finalisedOrderInternal.getDestinationStation() != null) {

            fromStationId = finalisedOrderInternal.getOriginStation().getStationId();
            toStationId = finalisedOrderInternal.getDestinationStation().getStationId();
        }

        // A logged-in user's email is left out of the products, while a guest's email is passed
        // through.
        String emailAddressForBuilder = emailAddress;
        if(loginStatus.isLoggedIn()) {
            emailAddressForBuilder = null;
        }

        // The amount is always the full payment due; payments are added afterwards by the caller
        // before build.
        return new PurchaseRequestV1Builder()
                .setRequestReference(requestReference)
                .setUserIdentity(appId, PurchaseUtils.getAccountIdNullSafe(loginStatus))
                .setAmount(finalisedOrderInternal.getPaymentDue())
                .setProducts(
                        fromStationId,
                        toStationId,
                        finalisedOrderInternal.getLineItems(),
                        emailAddressForBuilder,
                        PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions),
                        finalisedOrderInternal.getMultiLegJourneyId(),
                        finalisedOrderInternal.getPreviousTransferAgencyId(),
                        finalisedOrderInternal.getNextTransferAgencyId()
                );
    }

    /**
     * Shared flow to make the purchase.
     * Manages the order progress transaction store.
     *
     * @param finalisedOrderInternal the order to purchase
     * @param request         the purchase request.
     * @return a result that will report on the completion of the flow.
     */
    @Nonnull
    private JobResult<Void> executePayment(
        @Nonnull final FinalisedOrderInternal finalisedOrderInternal,
        @Nonnull final PurchaseRequestV1 request
    ) {
        // Retrieve and store the finalised order id
        final String finalisedOrderId = finalisedOrderInternal.getFinalisedOrderId();

        // Prepare the sub-brand id from the first line item product.
        final String subBrandId = finalisedOrderInternal.getLineItems().get(0).getProduct().getSubBrandId();

        // Mark the order as being paid for in the transaction store
        final JobResult<Void> initiatePaymentResult = orderProgressStore.initiatePayment(finalisedOrderId);

        // When the store cannot mark the payment as started, the request is never sent and the
        // store's failure is returned as it is, without passing through notifyError.
        if (initiatePaymentResult.hasFailed()) {
            return initiatePaymentResult;
        }
        // Make the purchase request
        final JobResult<PurchaseResponseV1> purchaseResult = makePurchaseJob.purchaseWithCardV1(subBrandId, request);

        // A transport or conversion failure marks the order incomplete before the error is
        // normalised into the purchase domain.
        if (purchaseResult.hasFailed()) {
            // Mark the order as failed
            orderProgressStore.incompletePayment(finalisedOrderId);
            return notifyError(purchaseResult.getFailure());
        }

        // The HTTP call can succeed yet carry an error string in the response; any non-empty
        // string is treated as a failed purchase.
        if (StringUtils.isNotEmpty(purchaseResult.getSuccess().getError())) {
            // Mark the order as failed
            orderProgressStore.incompletePayment(finalisedOrderId);
            // The response's error string is turned into a purchase error by PurchaseErrorUtils,
            // so notifyError is not needed here.
            return new JobResult<>(
                null,
                PurchaseErrorUtils.createPurchaseError(purchaseResult.getSuccess().getError())
            );
        }

        // Mark the order as succeeded
        orderProgressStore.succeedPayment(finalisedOrderId);

        // Success is a result with no value and no error, returned after the order has been marked
        // as succeeded.
        return new JobResult<>(null, null);
    }

    /**
     * Checks run in a fixed order and return the first rule broken: integer range, then the
     * minimum per part, then the exact sum. With a due of 1000 and a minimum of 100, the amounts
     * 300 and 700 pass. The amounts 50 and 950 fail the minimum check. The amounts 300 and 600
     * fail the sum check, because 900 is not equal to 1000.
     */
    @Nullable
    private Error verifySplitPaymentAmounts(
        final long paymentAmount1,
        final long paymentAmount2,
        final long minimumSplitAmount,
        final long paymentDue
    ) {
        // Verify both payment amounts do not exceed integer max
        if (paymentAmount1 > Integer.MAX_VALUE || paymentAmount2 > Integer.MAX_VALUE) {

            // Both amounts must fit in an int, because the caller casts each of them into a Price.
            return new PurchaseError(
                PurchaseError.CODE_AMOUNT_ABOVE_INTEGER_MAX,
                "See the 'Handling Errors from the SDK' page " +
                    "(https://docs.example/sdk-errors) for information about this error."
            );

        } else if (
            minimumSplitAmount > paymentAmount1 || minimumSplitAmount > paymentAmount2
        ) {
            // Verify both payment amounts are >= the minimum split amount
            return new PurchaseError(
                PurchaseError.CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT,
                "See the 'Handling Errors from the SDK' page " +
                    "(https://docs.example/sdk-errors) for information about this error."
            );
        } else if (paymentDue != paymentAmount1 + paymentAmount2) {

            // Verify sum of split payment amounts = payment due
            return new PurchaseError(
                PurchaseError.CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE,
                "See the 'Handling Errors from the SDK' page " +
                    "(https://docs.example/sdk-errors) for information about this error."
            );

        }

        // Null means all three rules hold for these amounts.
        return null;
    }

    /**
     * Ensure errors are in the "purchase" domain.
     *
     * @param error the error to notify.
     * @return a failed result whose error is in the purchase domain.
     */
    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error error) {
        // Errors already in the purchase domain pass through unchanged; any other error becomes
        // the cause of a new PurchaseError with code 900, so callers of this class receive
        // purchase-domain errors on every path that goes through here.
        if (error.getDomain().equals("purchase")) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(
            null, new PurchaseError(900, "Unexpected error.", error)
        );
    }
}
