package com.belsavik.justride.sdk.jobs.wallet.get;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;

import javax.annotation.Nonnull;

/**
 * The id of the wallet payments are made from: this app installation's id.
 */
public class GetWalletIdUseCase {

    @Nonnull
    private final GetAppIdJob getAppIdJob;

    public GetWalletIdUseCase(@Nonnull final GetAppIdJob getAppIdJob) {
        this.getAppIdJob = getAppIdJob;
    }

    @Nonnull
    public JobResult<String> execute() {
        return getAppIdJob.execute();
    }
}
