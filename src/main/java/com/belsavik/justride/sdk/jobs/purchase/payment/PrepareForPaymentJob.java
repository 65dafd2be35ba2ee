/*
 * Three package-private entry points differ only in what they pass to prepare. Card payments pass
 * one PaymentData, its own email and the caller's date. Split payments pass two PaymentData, a
 * separate email and the date derived from the purchase options. Stored value passes no data and
 * the current time. prepare runs the local configuration checks first, then reads the login
 * status, makes one FOrc request for the order, verifies each payment data item, and fetches the
 * app id, stopping at the first failure. The job keeps no state between calls.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Gets the finalised order of an id from the server and checks it can be paid as asked: the SDK
 * purchase mode, the signed-in account for stored value (an email address for guests otherwise),
 * the order's expiry and the payment data against the order's payment options. Then gives the
 * {@link PaymentVariables} the payment is made from.
 */
public class PrepareForPaymentJob {

    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final GetAppIdJob getAppIdJob;
    @Nonnull private final FOrcHttpJob forcHttpJob;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;
    @Nonnull private final VerifyPaymentDataJob verifyPaymentDataJob;
    @Nonnull private final String brandId;

    public PrepareForPaymentJob(
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetAppIdJob getAppIdJob,
            @Nonnull final FOrcHttpJob forcHttpJob,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final PaymentOptionsInternalFactory paymentOptionsInternalFactory,
            @Nonnull final VerifyPaymentDataJob verifyPaymentDataJob,
            @Nonnull final String brandId) {
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getAppIdJob = getAppIdJob;
        this.forcHttpJob = forcHttpJob;
        this.jsonConverter = jsonConverter;
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
        this.verifyPaymentDataJob = verifyPaymentDataJob;
        this.brandId = brandId;
    }

    @Nonnull
    JobResult<PaymentVariables> prepareForCardPayment(
            @Nonnull final String orderId, @Nonnull final PaymentData paymentData, @Nonnull final Date purchaseDate) {
        // The email checked for guests is the one carried in the payment data.
        return prepare(orderId, purchaseDate, false, paymentData.getEmailAddress(), paymentData);
    }

    @Nonnull
    JobResult<PaymentVariables> prepareForSplitCardPayment(
            @Nonnull final String orderId,
            @Nonnull final PaymentData paymentData1,
            @Nonnull final PaymentData paymentData2,
            @Nullable final String emailAddress,
            @Nullable final PurchaseOptions purchaseOptions) {
        // The purchase date comes from PurchaseUtils.getEffectivePurchaseDate over the options,
        // which may be null.
        return prepare(orderId, PurchaseUtils.getEffectivePurchaseDate(purchaseOptions), false, emailAddress,
                paymentData1, paymentData2);
    }

    @Nonnull
    JobResult<PaymentVariables> prepareForStoredValuePayment(@Nonnull final String orderId) {
        // Empty varargs leave nothing to verify, and the null email is allowed because stored
        // value requires a sign-in.
        return prepare(orderId, new Date(), true, null);
    }

    @Nonnull
    private JobResult<PaymentVariables> prepare(
            @Nonnull final String orderId,
            @Nonnull final Date purchaseDate,
            final boolean storedValue,
            @Nullable final String emailAddress,
            @Nonnull final PaymentData... paymentData) {
        // The configuration checks need no network, so they fail before the login status or the
        // order is fetched.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return fail(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND, "SDK purchases are not available.");
        }
        if (storedValue && !apiEntitlements.hasStoredValueAccount()) {
            return fail(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED, "Stored value is not available.");
        }
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        if (storedValue && !loginStatus.isLoggedIn()) {
            return fail(PurchaseError.CODE_USER_NOT_LOGGED_IN, "Paying with stored value needs a signed-in account.");
        }
        // Guests get their tickets by email.
        if (!storedValue && !loginStatus.isLoggedIn() && StringUtils.isEmpty(emailAddress)) {
            // A signed-in card buyer passes this check even with no email address.
            return fail(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED, "A guest purchase needs an email address.");
        }

        // When the account id comes back null, FOrcHttpJob sends no X-Account-Id header.
        final JobResult<FinalisedOrderInternal> orderResult =
                getFinalisedOrder(orderId, PurchaseUtils.getAccountIdNullSafe(loginStatus));
        if (orderResult.hasFailed()) {
            return new JobResult<>(null, orderResult.getFailure());
        }
        final FinalisedOrderInternal order = orderResult.getSuccess();
        // An order without an expiry date passes. Date.after is strict, so a purchase date equal
        // to the expiry still passes.
        if (order.getExpiryDate() != null && purchaseDate.after(order.getExpiryDate())) {
            return fail(PurchaseError.CODE_ORDER_EXPIRED, "Order " + orderId + " has expired.");
        }
        // Every item is checked against the same options and the first failure ends the loop; e.g.
        // in a split payment, a bad second card fails after the first card passed.
        for (final PaymentData data : paymentData) {
            final JobResult<Void> verifyResult =
                    verifyPaymentDataJob.verifyPaymentData(data, order.getPaymentOptions(), false);
            if (verifyResult.hasFailed()) {
                return new JobResult<>(null, verifyResult.getFailure());
            }
        }

        // The app id is fetched last, only once the order is known to be payable.
        final JobResult<String> appIdResult = getAppIdJob.execute();
        if (appIdResult.hasFailed()) {
            return new JobResult<>(null, appIdResult.getFailure());
        }
        // PaymentVariables bundles the order, the login status read above and the app id.
        return new JobResult<>(new PaymentVariables(order, loginStatus, appIdResult.getSuccess()), null);
    }

    /** The order as the server gives it to the account (or a guest), its payment options sorted. */
    @Nonnull
    private JobResult<FinalisedOrderInternal> getFinalisedOrder(
            @Nonnull final String orderId, @Nullable final String accountId) {
        final FOrcEndpoint endpoint = FOrcEndpoint.FINALISED_ORDER;
        final JobResult<String> result = forcHttpJob.makeRequest(
                endpoint.getHttpMethod(), endpoint.getPath() + "/" + brandId + "/" + orderId, null, accountId, null);
        if (result.hasFailed()) {
            final Error error = result.getFailure();
            // Only a not-found HttpError becomes CODE_ORDER_NOT_FOUND. Every other failure,
            // including a header failure from FOrcHttpJob, is wrapped in a PurchaseError that
            // keeps the original error.
            if (error instanceof HttpError && error.getCode() == HttpError.CODE_NOT_FOUND) {
                return new JobResult<>(null, new PurchaseError(
                        PurchaseError.CODE_ORDER_NOT_FOUND, "Order " + orderId + " was not found.", error));
            }
            return new JobResult<>(null, new PurchaseError(200, "Underlying network error.", error));
        }
        final FinalisedOrderInternal order;
        try {
            // A malformed body gives a JsonError, not a PurchaseError.
            order = jsonConverter.convert(result.getSuccess(), FinalisedOrderInternal.class);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
        // Split payment is allowed for orders, and cash limits take the currency of the amount
        // due. This must run before prepare verifies payment data, which reads getPaymentOptions.
        order.setPaymentOptions(paymentOptionsInternalFactory.create(
                order.getPaymentOptionItems(), true, order.getPaymentDue().getCurrencyCode()));
        return new JobResult<>(order, null);
    }

    @Nonnull
    private static JobResult<PaymentVariables> fail(final int code, @Nonnull final String message) {
        return new JobResult<>(null, new PurchaseError(code, message));
    }
}
