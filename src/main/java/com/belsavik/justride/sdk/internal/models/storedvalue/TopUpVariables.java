/*
 * Bundles the values for a stored-value top-up: an app id, an account id, an email address and a
 * TopUpInfoInternal. All four are annotated non-null and all take part in equality and hashing.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;

public class TopUpVariables {

    @Nonnull
    private final String accountId;
    @Nonnull
    private final String appId;
    @Nonnull
    private final String emailAddress;
    @Nonnull
    private final TopUpInfoInternal topUpInfoInternal;

    /**
     * appId comes before accountId here, the reverse of the field declarations, so positional
     * arguments must follow this order.
     */
    public TopUpVariables(@Nonnull final String appId,
                           @Nonnull final String accountId,
                           @Nonnull final String emailAddress,
                           @Nonnull final TopUpInfoInternal topUpInfoInternal) {
        this.appId = appId;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
        this.topUpInfoInternal = topUpInfoInternal;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpVariables other = (TopUpVariables) o;
        // Fields are dereferenced directly, so equals relies on this instance holding non-null
        // values; a null in the other object just yields false.
        if (!appId.equals(other.appId)) {
            return false;
        }
        if (!accountId.equals(other.accountId)) {
            return false;
        }
        if (!emailAddress.equals(other.emailAddress)) {
            return false;
        }
        return topUpInfoInternal.equals(other.topUpInfoInternal);
    }

    @Override
    public int hashCode() {
        // Hashes the fields in the same order equals compares them, so equal values always give
        // equal hashes.
        return Objects.hash(appId, accountId, emailAddress, topUpInfoInternal);
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }

    @Nonnull
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nonnull
    public TopUpInfoInternal getTopUpInfoInternal() {
        return topUpInfoInternal;
    }
}
