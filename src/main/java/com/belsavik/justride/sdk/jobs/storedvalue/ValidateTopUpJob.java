package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.models.storedvalue.TopUpOptions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Validates {@link TopUpOptions} depending on what type of top up it is.
 */
public class ValidateTopUpJob {

    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;

    @Nonnull
    private final ValidateAutoloadJob validateAutoloadJob;

    public ValidateTopUpJob(
            @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull final ValidateAutoloadJob validateAutoloadJob) {
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.validateAutoloadJob = validateAutoloadJob;
    }

    /**
     * Validates that the amount fits within the limits set out by the {@link TopUpVariables}.
     * Validates the rider's autoloads if this is an autoload and checks
     * the brand's autoload configuration.
     *
     * @return An error if validation fails, null if no errors are found.
     */
    @Nullable
    public Error validateTopUp(
            @Nonnull final TopUpVariables topUpVariables,
            @Nonnull final TopUpOptions topUpOptions,
            final long topUpAmount) {

        // A threshold signals a new autoload and an id signals an update to an existing one.
        // TopUpUtils decides whether each value counts as set.
        final Long autoloadThreshold = topUpOptions.getAutoloadThreshold();
        final String autoloadIdToUpdate = topUpOptions.getAutoloadIdToUpdate();

        final boolean isCreatingAutoload = TopUpUtils.isInitialAutoload(autoloadThreshold);
        final boolean isUpdatingAutoload = TopUpUtils.isAutoloadUpdate(autoloadIdToUpdate);

        if (isCreatingAutoload && isUpdatingAutoload) {
            // The top up can't be creating an initial autoload and be updating an autoload
            // at the same time.
            return new PurchaseError(
                    PurchaseError.CODE_TRYING_TO_CREATE_AND_UPDATE_AUTOLOAD_SIMULTANEOUSLY);
        }

        final TopUpInfoInternal topUpInfoInternal = topUpVariables.getTopUpInfoInternal();
        final AutoloadConfig autoloadConfig =
                topUpInfoInternal.getPrimaryAutoloadConfig();

        // The null config check must stay ahead of both autoload branches, because each of them
        // dereferences autoloadConfig.
        final boolean isTopUpAnAutoload = isCreatingAutoload || isUpdatingAutoload;

        if (isTopUpAnAutoload && autoloadConfig == null) {
            // If topping up an autoload and there is no way for the SDK to validate it, do not
            // allow it.
            return new PurchaseError(PurchaseError.CODE_BRAND_DOES_NOT_SUPPORT_AUTOLOAD);
        }


        final String accountId = topUpVariables.getAccountId();

        // The check above makes creating and updating exclusive, so at most one of these two
        // branches runs.
        if (isCreatingAutoload) {
            return validateForInitialAutoload(accountId, autoloadConfig,
                    autoloadThreshold, topUpAmount);
        }

        if (isUpdatingAutoload) {
            return validateForAutoloadUpdate(accountId, autoloadIdToUpdate,
                    autoloadConfig, topUpAmount);
        }

        // It is just a top up. So validate it is in account's parameters
        return validateTopUpAmount(topUpInfoInternal, topUpAmount);
    }

    /**
     * The rider must not already have an autoload. Then the top-up amount is checked against the
     * config's amount limits and the threshold against its balance bounds. The first error found
     * is returned.
     */
    @Nullable
    private Error validateForInitialAutoload(
            @Nonnull final String accountId,
            @Nonnull final AutoloadConfig autoloadConfig,
            final long autoloadThreshold,
            final long topUpAmount
    ) {
        final Error riderHasNoAutoloadError = validateAutoloadJob.riderHasNoAutoload(accountId);
        if (riderHasNoAutoloadError != null) {
            return riderHasNoAutoloadError;
        }

        final Error topUpIsOutsideLimitsError = validateTopUpAmountJob.validateAmount(topUpAmount,
                autoloadConfig.getLimits().getMinAmount(),
                autoloadConfig.getLimits().getMaxAmount()
        );
        if (topUpIsOutsideLimitsError != null) {
            return topUpIsOutsideLimitsError;
        }

        return validateTopUpAmountJob.validateAmount(autoloadThreshold,
                autoloadConfig.getThresholds().getMinBalance(),
                autoloadConfig.getThresholds().getMaxBalance()
        );
    }

    /**
     * For an update, the named autoload must exist and be active. No threshold is validated here,
     * only the top-up amount against the amount limits.
     */
    @Nullable
    private Error validateForAutoloadUpdate(
            @Nonnull final String accountId,
            @Nonnull final String autoloadIdToUpdate,
            @Nonnull final AutoloadConfig autoloadConfig,
            final long topUpAmount
    ) {
        final Error riderHasNoAutoloadError = validateAutoloadJob.riderHasActiveAutoload(accountId,
                autoloadIdToUpdate);
        if (riderHasNoAutoloadError != null) {
            return riderHasNoAutoloadError;
        }

        return validateTopUpAmountJob.validateAmount(topUpAmount,
                autoloadConfig.getLimits().getMinAmount(),
                autoloadConfig.getLimits().getMaxAmount()
        );
    }

    /**
     * A plain top-up uses the account's own minimum and maximum top-up amounts, not the autoload
     * config, which may be null on this path.
     */
    @Nullable
    private Error validateTopUpAmount(
            @Nonnull final TopUpInfoInternal topUpInfoInternal,
            final long topUpAmount
    ) {
        return validateTopUpAmountJob.validateAmount(
                topUpAmount,
                topUpInfoInternal.getMinimumTopUp().getAmount(),
                topUpInfoInternal.getMaximumTopUp().getAmount()
        );
    }
}
