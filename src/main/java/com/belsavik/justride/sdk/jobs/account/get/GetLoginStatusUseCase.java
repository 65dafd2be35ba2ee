/*
 * Turns the platform sign-in's account id and email address into a LoginStatus wrapped in a
 * JobResult whose failure is null on both paths.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.platform.account.PlatformSignIn;

import javax.annotation.Nonnull;

/**
 * Reads the signed-in account from the app's sign-in.
 */
public class GetLoginStatusUseCase {

    @Nonnull
    private final PlatformSignIn platformSignIn;

    public GetLoginStatusUseCase(@Nonnull final PlatformSignIn platformSignIn) {
        this.platformSignIn = platformSignIn;
    }

    @Nonnull
    public JobResult<LoginStatus> execute() {
        final String accountId = platformSignIn.getAccountId();
        // A null account id means nobody is signed in, so the status carries no account and the
        // email address is never read.
        if (accountId == null) {
            return new JobResult<>(new LoginStatus(null), null);
        }
        return new JobResult<>(
                new LoginStatus(new UserAccount(accountId, platformSignIn.getEmailAddress())), null);
    }
}
