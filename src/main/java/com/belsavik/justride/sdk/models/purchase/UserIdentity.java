/*
 * An immutable pair of app id and account id that compares by value. Both may be null, and
 * Objects.equals treats two nulls as equal, so two identities that both lack an account id still
 * match.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UserIdentity that = (UserIdentity) o;
        // Because of the getClass check above, a subclass instance never equals a plain
        // UserIdentity.
        return Objects.equals(appId, that.appId) && Objects.equals(accountId, that.accountId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal identities share a hash; a null field adds
        // zero to the result.
        return Objects.hash(appId, accountId);
    }
}
