/*
 * Returns a single autoload for the logged-in user. It runs the same gate checks as the other
 * autoload use cases: purchase mode, stored-value entitlement, login status and user account. It
 * then asks the repository for a fresh autoloads response from the network, picks one entry (the
 * oldest ACTIVE one, otherwise the oldest INACTIVE one) and converts it to a public Autoload
 * through the factory. Code 101 is returned when no entry qualifies.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.storedvalue.Autoload;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetAutoloadUseCase {
    private static final String ERROR_DETAILS_MESSAGE =
            "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/x/sdk-errors) for information about this error.";

    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;
    @Nonnull private final AutoloadFactory autoloadFactory;

    public GetAutoloadUseCase(
            @Nonnull PurchaseModes purchaseModes,
            @Nonnull ApiEntitlements apiEntitlements,
            @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull GetAutoloadsResponseRepository getAutoloadsResponseRepository,
            @Nonnull AutoloadFactory autoloadFactory
    ) {
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
        this.autoloadFactory = autoloadFactory;
    }

    @Nonnull
    public JobResult<Autoload> getAutoload() {
        // Gate codes run in this order: 144, 156, 900 (login status lookup failed) and 102 (no
        // user account), each with the shared details message.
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
            return notifyError(102, ERROR_DETAILS_MESSAGE, loginStatusJobResult.getFailure());
        }

        final String accountId = userAccount.getAccountId();

        // This reads from the network rather than from a cached response.
        final JobResult<GetAutoloadsResponse> autoloadsResult = getAutoloadsResponseRepository.getFromNetwork(accountId);

        if (autoloadsResult.hasFailed()) {
            return notifyErrorNetworkError(autoloadsResult.getFailure());
        }

        final AutoloadInternal internalAutoload = getOldestAutoload(autoloadsResult.getSuccess().getAutoloads());

        // A null result means the list held no ACTIVE or INACTIVE entry, which includes an empty
        // list; that is reported as code 101.
        if (internalAutoload == null) {
            return notifyError(101, ERROR_DETAILS_MESSAGE, loginStatusJobResult.getFailure());
        }

        final Autoload autoload = autoloadFactory.create(internalAutoload);

        return new JobResult<>(autoload, null);
    }

    // Prefers the oldest active autoload, falling back to the oldest inactive one
    private AutoloadInternal getOldestAutoload(List<AutoloadInternal> internalAutoloads) {
        // Entries whose status is neither ACTIVE nor INACTIVE are ignored. For example, ACTIVE
        // created at 300, INACTIVE created at 100 and ACTIVE created at 200 yield the ACTIVE one
        // at 200, even though the INACTIVE one is older.
        AutoloadInternal oldestActiveAutoload = null;
        AutoloadInternal oldestInactiveAutoload = null;

        for (AutoloadInternal autoloadInternal : internalAutoloads) {
            if ("ACTIVE".equals(autoloadInternal.getStatus())) {
                // The comparison is strict, so when two entries share a createdAt value the one
                // listed first is kept.
                if (oldestActiveAutoload == null || oldestActiveAutoload.getCreatedAt() > autoloadInternal.getCreatedAt()) {
                    oldestActiveAutoload = autoloadInternal;
                }
            } else if ("INACTIVE".equals(autoloadInternal.getStatus())) {
                if (oldestInactiveAutoload == null || oldestInactiveAutoload.getCreatedAt() > autoloadInternal.getCreatedAt()) {
                    oldestInactiveAutoload = autoloadInternal;
                }
            }
        }

        if (oldestActiveAutoload != null) {
            return oldestActiveAutoload;
        }

        return oldestInactiveAutoload;
    }

    @Nonnull
    private JobResult<Autoload> notifyErrorNetworkError(
            @Nonnull Error e
    ) {
        // Errors in the autoloads domain pass through unchanged; any other error becomes code 200
        // with the original error as its cause.
        if (e.getDomain().equals("stored_value.autoloads")) {
            return new JobResult<>(null, e);
        }

        return notifyError(200, "Underlying network error.", e);
    }

    @Nonnull
    private JobResult<Autoload> notifyError(
            @Nonnull Integer errorCode,
            @Nonnull String message,
            @Nullable Error e
    ) {
        AutoloadsError error = new AutoloadsError(
                errorCode,
                message,
                e
        );

        return new JobResult<>(null, error);
    }
}
