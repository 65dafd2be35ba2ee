/*
 * Holds the collaborators needed to prepare a top-up request that the app sends itself. These are
 * entitlement and purchase mode config, login status, token and wallet id lookups, cached top-up
 * info, the brand id, an amount validator and a header job. All nine are set once by the
 * constructor into final fields.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

/**
 * A top-up request for the app to send itself.
 */
public class GetExternalTopUpRequestUseCase {

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetTokenJob getTokenJob;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final TopUpInfoCache topUpInfoCache;
    /**
     * A plain String rather than an injected object, fixed for the lifetime of each instance.
     */
    @Nonnull
    private final String brandId;
    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;
    @Nonnull
    private final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob;

    /**
     * Each dependency is stored as given with no null check. The javax Nonnull annotations guide
     * tools and readers but are not enforced at run time, so a null passed here would surface only
     * when that field is used.
     */
    public GetExternalTopUpRequestUseCase(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetTokenJob getTokenJob,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nonnull final TopUpInfoCache topUpInfoCache,
            @Nonnull final String brandId,
            @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob) {
        this.apiEntitlements = apiEntitlements;
        this.purchaseModes = purchaseModes;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getTokenJob = getTokenJob;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.topUpInfoCache = topUpInfoCache;
        this.brandId = brandId;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.getExternalFOrcHeadersJob = getExternalFOrcHeadersJob;
    }
}
