package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * Who makes a payment: the app installation and, when signed in, the account.
 */
public class UserIdentity {

    @Nullable
    private final String appId;
    @Nullable
    private final String accountId;

    public UserIdentity(@Nullable final String appId, @Nullable final String accountId) {
        this.appId = appId;
        this.accountId = accountId;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }
}
