package com.belsavik.justride.sdk.models.account;

import javax.annotation.Nullable;

/**
 * Whether someone is signed in; the account is null when no one is.
 */
public class LoginStatus {

    @Nullable
    private final UserAccount userAccount;

    public LoginStatus(@Nullable final UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    public boolean isLoggedIn() {
        return userAccount != null;
    }

    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }
}
