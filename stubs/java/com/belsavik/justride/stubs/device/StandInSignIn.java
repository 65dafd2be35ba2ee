package com.belsavik.justride.stubs.device;

import com.belsavik.justride.sdk.platform.account.PlatformSignIn;

/**
 * Stand-in for the app's sign-in, which is not part of this SDK core: it holds whoever the app
 * signed in, with their AEG token.
 */
public class StandInSignIn implements PlatformSignIn {

    private volatile String accountId;
    private volatile String emailAddress;
    private volatile String aegToken;

    public synchronized void signIn(final String accountId, final String emailAddress, final String aegToken) {
        this.accountId = accountId;
        this.emailAddress = emailAddress;
        this.aegToken = aegToken;
    }

    public synchronized void signOut() {
        signIn(null, null, null);
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String getAegToken() {
        return aegToken;
    }
}
