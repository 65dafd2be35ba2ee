/*
 * Reads the login status and turns it into the signed-in account's id. A failed status is returned
 * with its own error, and a status that is not logged in fails with CODE_USER_NOT_LOGGED_IN.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

/**
 * The id of the signed-in account that payments and saved cards belong to.
 */
public class GetAccountIdForPaymentsJob {

    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;

    public GetAccountIdForPaymentsJob(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
    }

    @Nonnull
    public JobResult<String> getAccountIdForPayments() {
        final JobResult<LoginStatus> result = getLoginStatusUseCase.execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        // A successful status lookup still fails here when no one is signed in, because there is
        // no account to pay with.
        if (!result.getSuccess().isLoggedIn()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_USER_NOT_LOGGED_IN, "No one is signed in."));
        }
        // getUserAccount is read only after isLoggedIn returned true.
        return new JobResult<>(result.getSuccess().getUserAccount().getAccountId(), null);
    }
}
