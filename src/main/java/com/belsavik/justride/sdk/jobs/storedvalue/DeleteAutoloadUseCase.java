/*
 * Deletes one autoload for the logged-in user. It first checks, in order, that the SDK purchase
 * mode is available, that the API has stored-value entitlement, that the login status can be read
 * and that a user account exists. It then confirms through the validate job that the autoload
 * exists, sends the HTTP delete, and invalidates the cached autoloads response. Every failure
 * comes back as an AutoloadsError with a numeric code.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DeleteAutoloadUseCase {
    /**
     * Detail text attached to the gate-check errors; network failures use their own message
     * instead.
     */
    private static final String ERROR_DETAILS_MESSAGE =
            "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/x/sdk-errors) for information about this error.";

    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final AutoloadsHttpJobs autoloadsHttpJobs;
    @Nonnull private final ValidateAutoloadJob validateAutoloadJob;
    @Nonnull private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;

    public DeleteAutoloadUseCase(
            @Nonnull PurchaseModes purchaseModes,
            @Nonnull ApiEntitlements apiEntitlements,
            @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull AutoloadsHttpJobs autoloadsHttpJobs,
            @Nonnull ValidateAutoloadJob validateAutoloadJob,
            @Nonnull GetAutoloadsResponseRepository getAutoloadsResponseRepository
    ) {
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.autoloadsHttpJobs = autoloadsHttpJobs;
        this.validateAutoloadJob = validateAutoloadJob;
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
    }

    @Nonnull
    public JobResult<Void> deleteAutoload(@Nonnull String autoloadId) {
        // Gate codes run in this order: 144 (purchase mode unavailable), 156 (no stored-value
        // entitlement), 900 (login status lookup failed) and 102 (no user account). The local
        // checks come before any lookup.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(144, ERROR_DETAILS_MESSAGE, null);
        }
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(156, ERROR_DETAILS_MESSAGE, null);
        }

        final JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();

        if (loginStatusJobResult.hasFailed()) {
            return notifyError(900, ERROR_DETAILS_MESSAGE, loginStatusJobResult.getFailure());
        }

        final UserAccount userAccount = loginStatusJobResult.getSuccess().getUserAccount();
        if (userAccount == null) {
            return notifyError(102, ERROR_DETAILS_MESSAGE, null);
        }

        final String accountId = userAccount.getAccountId();

        // The existence check runs before the delete, so an unknown id fails without sending a
        // delete request; its failure goes through the same network-error mapping.
        final JobResult<AutoloadInternal> findAutoloadResult = validateAutoloadJob.findAutoload(accountId, autoloadId);

        if (findAutoloadResult.hasFailed()) {
            return notifyErrorNetworkError(findAutoloadResult.getFailure());
        }

        final JobResult<Void> deleteResult = autoloadsHttpJobs.deleteAutoload(accountId, autoloadId);

        if (deleteResult.hasFailed()) {
            return notifyErrorNetworkError(deleteResult.getFailure());
        }

        // The cache is invalidated only after the server delete succeeds; a failed lookup or
        // delete leaves the cache as it was.
        getAutoloadsResponseRepository.invalidateCache();

        // A JobResult with neither a value nor a failure is this method's success result.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyErrorNetworkError(
            @Nonnull Error e
    ) {
        // Errors already in the autoloads domain pass through unchanged; any other error is
        // wrapped as code 200 "Underlying network error." with the original error as its cause.
        if (e.getDomain().equals("stored_value.autoloads")) {
            return new JobResult<>(null, e);
        }

        return notifyError(200, "Underlying network error.", e);
    }

    @Nonnull
    private JobResult<Void> notifyError(
            @Nonnull Integer errorCode,
            @Nonnull String message,
            @Nullable Error e
    ) {
        // The cause is null for the gate checks, which have no underlying error.
        AutoloadsError error = new AutoloadsError(
                errorCode,
                message,
                e
        );

        return new JobResult<>(null, error);
    }
}
