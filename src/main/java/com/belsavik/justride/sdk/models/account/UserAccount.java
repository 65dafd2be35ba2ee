/*
 * An immutable pair of an account id and its email address: both are set once in the constructor,
 * and each getter returns its field unchanged.
 */
package com.belsavik.justride.sdk.models.account;

import javax.annotation.Nonnull;

public class UserAccount {

    @Nonnull
    private final String accountId;
    @Nonnull
    private final String emailAddress;

    public UserAccount(@Nonnull final String accountId, @Nonnull final String emailAddress) {
        this.accountId = accountId;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public String getEmailAddress() {
        return emailAddress;
    }
}
