/*
 * Removes a saved, tokenized card from the current payments account with one request to the FOrc
 * endpoint, and returns either an empty success or a purchase error. removeSavedCard runs its
 * steps in a fixed order. It checks that the SDK purchase mode is available, fetches the account
 * id through GetAccountIdForPaymentsJob, then builds the request path and sends it with the
 * endpoint's own HTTP method. A failure at any step stops the rest and is turned into a
 * PurchaseError by a helper. The instance holds no mutable state, since every field is set once in
 * the constructor.
 */
package com.belsavik.justride.sdk.jobs.purchase.update;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;

import javax.annotation.Nonnull;

/**
 * Uses FOrc host to send requests to remove cards from storage.
 */
public class RemoveSavedCardUseCase {

    @Nonnull
    private final PurchaseModes purchaseModes;

    @Nonnull
    private final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob;

    @Nonnull
    private final FOrcHttpJob fOrcHttpJob;

    /**
     * Brand id that is placed in the request path right after the endpoint path.
     */
    @Nonnull
    private final String brandId;

    public RemoveSavedCardUseCase(
            @Nonnull PurchaseModes purchaseModes,
            @Nonnull GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
            @Nonnull FOrcHttpJob fOrcHttpJob,
            @Nonnull String brandId
    ) {
        this.purchaseModes = purchaseModes;
        this.getAccountIdForPaymentsJob = getAccountIdForPaymentsJob;
        this.fOrcHttpJob = fOrcHttpJob;
        this.brandId = brandId;
    }

    /**
     * Uses FOrc to {@link FOrcEndpoint#REMOVE_TOKENIZED_CARD} a saved card.
     */
    @Nonnull
    public JobResult<Void> removeSavedCard(@Nonnull String tokenizedCardId) {

        // The mode check runs first, so when it fails no account lookup and no network call
        // happen.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(
                    PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page"
                            + " "
                            + "(https://docs.example/wiki/x/JrNsAw) for information about this error."
            );
        }

        JobResult<String> accountIdResult = getAccountIdForPaymentsJob
                .getAccountIdForPayments();

        // Without an account id no path can be built, so a failed lookup ends the call here and is
        // wrapped as code 900 with the lookup error as its cause.
        if (accountIdResult.hasFailed()) {
            return notifyUnexpectedError(accountIdResult.getFailure());
        }
        final String accountId = accountIdResult.getSuccess();

        final FOrcEndpoint fOrcEndpoint = FOrcEndpoint.REMOVE_TOKENIZED_CARD;
        // The response body string is ignored, because only whether the request failed decides the
        // result.
        final JobResult<String> removeResult = fOrcHttpJob.makeRequest(
                fOrcEndpoint.getHttpMethod(),
                getPath(fOrcEndpoint, accountId, tokenizedCardId)
        );

        if (removeResult.hasFailed()) {
            return notifyHttpError(removeResult.getFailure());
        }

        // Success carries no value, so both the value and the failure are null.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private String getPath(
            @Nonnull FOrcEndpoint fOrcEndpoint,
            @Nonnull String accountId,
            @Nonnull String cardId
    ) {
        // Segments are joined with "/" exactly as given and no escaping is applied: endpoint path
        // P, brand "b1", account "a7" and card "c3" give "P/b1/a7/c3".
        return fOrcEndpoint.getPath() + "/" + brandId + "/" + accountId + "/" + cardId;
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull Integer code, @Nonnull String message) {
        PurchaseError purchaseError = new PurchaseError(code, message);
        return new JobResult<>(null, purchaseError);
    }

    @Nonnull
    private JobResult<Void> notifyHttpError(@Nonnull com.belsavik.justride.sdk.error.Error httpError) {
        // Errors already in the "purchase" domain are returned unchanged, so callers see the
        // original code.
        if (httpError.getDomain().equals("purchase")) {
            return new JobResult<>(null, httpError);
        }
        // Errors from any other domain are wrapped as code 200, keeping the original error as the
        // cause.
        PurchaseError purchaseError = new PurchaseError(
                200,
                "Underlying network error.",
                httpError
        );
        return new JobResult<>(null, purchaseError);
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(@Nonnull com.belsavik.justride.sdk.error.Error cause) {
        PurchaseError purchaseError = new PurchaseError(
                900,
                "Unexpected error.",
                cause
        );
        return new JobResult<>(null, purchaseError);
    }
}
