/*
 * Returns the AEG token that the platform sign-in holds. When there is no token, it returns a
 * failed JobResult instead of throwing.
 */
package com.belsavik.justride.sdk.jobs.token;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.account.PlatformSignIn;

import javax.annotation.Nonnull;

/**
 * The signed-in account's AEG token, from the app's sign-in.
 */
public class GetTokenJob {

    @Nonnull
    private final PlatformSignIn platformSignIn;

    public GetTokenJob(@Nonnull final PlatformSignIn platformSignIn) {
        this.platformSignIn = platformSignIn;
    }

    @Nonnull
    public JobResult<String> getAEGToken() {
        final String aegToken = platformSignIn.getAegToken();
        // A null token means no one is signed in. It becomes an "authentication" error with code
        // 102.
        if (aegToken == null) {
            return new JobResult<>(null, new Error("authentication", 102, "No one is signed in.", null));
        }
        return new JobResult<>(aegToken, null);
    }
}
