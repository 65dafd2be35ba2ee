/*
 * Builds the TopUpVariables a top-up needs: wallet id, account id, email address and the cached
 * top-up info. It returns either that value or a purchase-domain error inside a JobResult. Both
 * package-level entry points look up cached top-up info by request id. The payment-data entry
 * point also verifies the payment data against that info's payment options. Both then pass into a
 * private overload that checks purchase mode, stored-value entitlement, wallet id and login status
 * in that order, stopping at the first failure. Errors from other domains are wrapped as purchase
 * error 900, so callers only ever receive purchase-domain errors.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.purchase.payment.VerifyPaymentDataJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds no mutable state of its own; everything it reads comes from the injected collaborators,
 * above all the shared TopUpInfoCache.
 */
class PrepareForTopUpJob {

    @Nonnull
    private final PurchaseModes purchaseModes;

    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    @Nonnull
    private final VerifyPaymentDataJob verifyPaymentDataJob;

    @Nonnull
    private final TopUpInfoCache topUpInfoCache;

    @Nonnull
    private final ApiEntitlements apiEntitlements;

    PrepareForTopUpJob(
        @Nonnull PurchaseModes purchaseModes,
        @Nonnull GetWalletIdUseCase getWalletIdUseCase,
        @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
        @Nonnull VerifyPaymentDataJob verifyPaymentDataJob,
        @Nonnull TopUpInfoCache topUpInfoCache,
        @Nonnull ApiEntitlements apiEntitlements
    ) {
        this.purchaseModes = purchaseModes;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.verifyPaymentDataJob = verifyPaymentDataJob;
        this.topUpInfoCache = topUpInfoCache;
        this.apiEntitlements = apiEntitlements;
    }

    /**
     * Prepares everything needed to run the top up.
     *
     * @param topUpOptions   Null if autoload is not being activated or updated
     */
    @Nonnull
    JobResult<TopUpVariables> prepareTopUpVariables(
        @Nonnull PaymentData paymentData,
        @Nonnull String topUpRequestId,
        @Nullable TopUpOptions topUpOptions
    ) {
        // A missing cache entry ends the call with CODE_TOP_UP_INFO_NOT_FOUND before any payment
        // verification or account checks run.
        TopUpInfoInternal topUpInfoInternal = topUpInfoCache.getTopUpInfoInternal(topUpRequestId);
        if (topUpInfoInternal == null) {
            return notifyError(
                PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/errors) for information about this error."
            );
        }

        // For example, options with a threshold of 500 and no update id give true, while null
        // options, or options with both fields null, give false. This is the same test as
        // TopUpUtils.isAutoloadPayment, with a null guard added.
        boolean isAutoloadActivationOrUpdate = topUpOptions != null &&
            (topUpOptions.getAutoloadThreshold() != null || topUpOptions.getAutoloadIdToUpdate() != null);

        JobResult<Void> verifyResult = verifyPaymentDataJob.verifyPaymentData(
            paymentData,
            topUpInfoInternal.getPaymentOptionsInternal(),
            isAutoloadActivationOrUpdate
        );
        // A verification failure goes through notifyError(Error), so an error from a domain other
        // than purchase reaches the caller as code 900 instead.
        if (verifyResult.hasFailed()) {
            return notifyError(verifyResult.getFailure());
        }

        return prepareTopUpVariables(topUpInfoInternal);
    }

    @Nonnull
    JobResult<TopUpVariables> prepareTopUpVariables(@Nonnull String topUpRequestId) {
        // Same lookup and not-found error as the payment overload, but no payment data is verified
        // on this path.
        TopUpInfoInternal topUpInfoInternal = topUpInfoCache.getTopUpInfoInternal(topUpRequestId);
        if (topUpInfoInternal == null) {
            return notifyError(
                PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/errors) for information about this error."
            );
        }

        return prepareTopUpVariables(topUpInfoInternal);
    }

    @Nonnull
    private JobResult<TopUpVariables> prepareTopUpVariables(@Nonnull TopUpInfoInternal topUpInfoInternal) {
        // The checks run in a fixed order and return the first failure, so later steps never run;
        // without the entitlement, for example, the wallet id is never fetched.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(
                PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/errors) for information about this error."
            );
        }

        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(
                PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/errors) for information about this error."
            );
        }

        // The wallet id is fetched before the login status is checked, so a wallet failure is
        // reported even for a logged-out user.
        JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            return notifyError(walletIdResult.getFailure());
        }
        String walletId = walletIdResult.getSuccess();

        JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(loginStatusResult.getFailure());
        }
        LoginStatus loginStatus = loginStatusResult.getSuccess();

        // A login-status call can succeed and still report a logged-out user; that case gets its
        // own code rather than code 900.
        if (!loginStatus.isLoggedIn()) {
            return notifyError(
                PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/errors) for information about this error."
            );
        }
        // Account id and email address are read only after the logged-in check has passed.
        String accountId = loginStatus.getUserAccount().getAccountId();
        String emailAddress = loginStatus.getUserAccount().getEmailAddress();

        return new JobResult<>(
            new TopUpVariables(walletId, accountId, emailAddress, topUpInfoInternal),
            null
        );
    }

    @Nonnull
    private JobResult<TopUpVariables> notifyError(@Nonnull Integer errorCode, @Nonnull String errorDetail) {
        // Used for failures this class detects itself; these are always created in the purchase
        // domain.
        Error error = new PurchaseError(errorCode, errorDetail);
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<TopUpVariables> notifyError(@Nonnull Error error) {
        // An error whose domain is "purchase" is passed through unchanged. Any other domain is
        // wrapped in PurchaseError 900, with the original error passed as the third argument.
        if (error.getDomain().equals("purchase")) {
            return new JobResult<>(null, error);
        } else {
            return new JobResult<>(null,
                new PurchaseError(900, "Unexpected error.", error));
        }
    }
}
