/*
 * Updates one existing autoload for the logged-in rider and returns it as the public Autoload
 * model. updateAutoload runs a fixed chain of guards: purchase mode, stored-value entitlement,
 * login status, autoload lookup, the inactive-status rule, the primary autoload config, and then
 * amount validation. The first guard that fails returns a failed JobResult, and no later step
 * runs. Only when every guard passes is the update sent, the cached autoloads response refreshed
 * and the returned record converted. Every failure reaches the caller as an AutoloadsError, built
 * either with a code or by notifyErrorNetworkError.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadUpdateRequestBody;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.storedvalue.Autoload;
import com.belsavik.justride.sdk.models.storedvalue.AutoloadStatus;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UpdateAutoloadUseCase {

    @Nonnull
    private final PurchaseModes purchaseModes;

    @Nonnull
    private final ApiEntitlements apiEntitlements;

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    @Nonnull
    private final AutoloadsHttpJobs autoloadsHttpJobs;

    @Nonnull
    private final AutoloadFactory autoloadFactory;

    @Nonnull
    private final AutoloadConfigRepository autoloadConfigRepository;

    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;

    @Nonnull
    private final ValidateAutoloadJob validateAutoloadJob;

    @Nonnull
    private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;

    public UpdateAutoloadUseCase(
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final AutoloadsHttpJobs autoloadsHttpJobs,
            @Nonnull final AutoloadFactory autoloadFactory,
            @Nonnull final AutoloadConfigRepository autoloadConfigRepository,
            @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull final ValidateAutoloadJob validateAutoloadJob,
            @Nonnull final GetAutoloadsResponseRepository getAutoloadsResponseRepository) {
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.autoloadsHttpJobs = autoloadsHttpJobs;
        this.autoloadFactory = autoloadFactory;
        this.autoloadConfigRepository = autoloadConfigRepository;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.validateAutoloadJob = validateAutoloadJob;
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
    }

    /**
     * A null threshold, amount or status skips validation for that part and leaves that field null
     * in the request body. Any combination of the three may be null.
     */
    @Nonnull
    public JobResult<Autoload> updateAutoload(
            @Nonnull final String autoloadId,
            @Nullable final Long newThresholdAmount,
            @Nullable final Long newAmount,
            @Nullable final AutoloadStatus updatedStatus) {

        // Both checks read only local configuration and run before the login status and autoload
        // lookups, so an unsupported setup fails with code 144 or 156 without either lookup.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(144);
        }

        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(156);
        }

        final JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            return notifyError(900, getLoginStatusResult.getFailure());
        }

        final UserAccount userAccount = getLoginStatusResult.getSuccess().getUserAccount();
        if (userAccount == null) {
            return notifyError(102, getLoginStatusResult.getFailure());
        }
        // This account id is used to find the autoload, to address the update and to refresh the
        // cache, so all three refer to the same rider.
        final String aegId = userAccount.getAccountId();

        // A failed lookup goes through notifyErrorNetworkError rather than a coded error.
        final JobResult<AutoloadInternal> findAutoloadResult = validateAutoloadJob.findAutoload(aegId, autoloadId);
        if (findAutoloadResult.hasFailed()) {
            return notifyErrorNetworkError(findAutoloadResult.getFailure());
        }

        final AutoloadInternal existingAutoload = findAutoloadResult.getSuccess();
        // Both new Money values below take this currency, so callers pass only bare amounts.
        final String currencyCode = existingAutoload.getAmount().getCurrencyCode();

        final AutoloadStatus currentStatus = AutoloadStatus
                .valueOfOrUnknown(existingAutoload.getStatus());
        // Example: a current status of INACTIVE with updatedStatus null or PAUSED-like values
        // other than ACTIVE fails with code 114, even when only the amount changes. INACTIVE with
        // ACTIVE passes. Status strings that are not recognised map to the unknown value and are
        // not blocked here.
        if (currentStatus == AutoloadStatus.INACTIVE && updatedStatus != AutoloadStatus.ACTIVE) {
            return notifyError(114);
        }

        // The config is fetched even for a status-only change, so a missing config still fails
        // that change with code 900 or 196.
        final JobResult<AutoloadConfig> autoloadConfigJobResult =
                autoloadConfigRepository.getPrimaryAutoloadConfig();
        if (autoloadConfigJobResult.hasFailed()) {
            return notifyError(900,
                    autoloadConfigJobResult.getFailure());
        }
        final AutoloadConfig autoloadConfig = autoloadConfigJobResult.getSuccess();
        if (autoloadConfig == null) {
            return notifyError(196);
        }

        Money newThreshold = null;
        // The threshold is checked against the config's balance thresholds, not its amount limits.
        // A failure becomes code 111 and carries the validator's error.
        if (newThresholdAmount != null) {
            Error validateThresholdError
                = validateTopUpAmountJob.validateAmount(newThresholdAmount,
                    autoloadConfig.getThresholds().getMinBalance(),
                    autoloadConfig.getThresholds().getMaxBalance());
            if (validateThresholdError != null) {
                return notifyError(111, validateThresholdError);
            }

            newThreshold = new Money(newThresholdAmount, currencyCode);
        }

        Money newAmountMoney = null;
        // The amount is checked against the config's amount limits. A failure becomes code 110.
        if (newAmount != null) {
            Error validateAmountError
                    = validateTopUpAmountJob.validateAmount(newAmount,
                    autoloadConfig.getLimits().getMinAmount(),
                    autoloadConfig.getLimits().getMaxAmount());
            if (validateAmountError != null) {
                return notifyError(110, validateAmountError);
            }

            newAmountMoney = new Money(newAmount, currencyCode);
        }

        // The status is sent as the enum constant's name.
        String newStatus = updatedStatus != null ? updatedStatus.name() : null;
        final AutoloadUpdateRequestBody requestBody =
                new AutoloadUpdateRequestBody(newThreshold, newAmountMoney, newStatus);
        final JobResult<AutoloadInternal> updateAutoloadResult =
                autoloadsHttpJobs.updateAutoload(aegId, autoloadId, requestBody);
        if (updateAutoloadResult.hasFailed()) {
            return notifyErrorNetworkError(updateAutoloadResult.getFailure());
        }

        final AutoloadInternal internalAutoload = updateAutoloadResult.getSuccess();

        // The cache is refreshed with the record that the update returned, keyed by the same
        // account id.
        getAutoloadsResponseRepository.updateCachedData(internalAutoload, aegId);

        final Autoload autoload = autoloadFactory.create(internalAutoload);

        return new JobResult<>(autoload, null);
    }

    @Nonnull
    private JobResult<Autoload> notifyErrorNetworkError(
            @Nonnull final Error error) {
        // Example: an error whose domain is "stored_value.autoloads" is returned unchanged. An
        // error from any other domain is wrapped in a new AutoloadsError with code 200 that
        // carries the original error.
        if (error.getDomain().equals("stored_value.autoloads")) {
            return new JobResult<>(null, error);
        } else {
            final Error autoloadsError = new AutoloadsError(
                    200,
                    "Underlying network error.", error);
            return new JobResult<>(null, autoloadsError);
        }
    }

    @Nonnull
    private JobResult<Autoload> notifyError(@Nonnull final Integer code) {
        return notifyError(code, null);
    }

    @Nonnull
    private JobResult<Autoload> notifyError(
            @Nonnull final Integer code,
            @Nullable final Error error) {
        // Every coded failure gets the same generic message. Only the code and the optional
        // underlying error differ.
        final Error autoloadsError =
                new AutoloadsError(code,
                        "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/errors) for information about this error.",
                        error);
        return new JobResult<>(null, autoloadsError);
    }
}
