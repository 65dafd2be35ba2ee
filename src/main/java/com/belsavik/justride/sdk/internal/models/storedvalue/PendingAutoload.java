/*
 * Immutable holder for the account id and Money values of an autoload waiting on its top-up. It
 * defines no equals, so two separate instances with the same values are never equal. threshold and
 * amount mean the same as in AutoloadInternal.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import javax.annotation.Nonnull;

/**
 * An autoload to create once its top-up has completed.
 */
public class PendingAutoload {

    @Nonnull
    private final String accountId;
    @Nonnull
    private final Money threshold;
    @Nonnull
    private final Money amount;

    public PendingAutoload(
            @Nonnull final String accountId,
            @Nonnull final Money threshold,
            @Nonnull final Money amount) {
        this.accountId = accountId;
        this.threshold = threshold;
        this.amount = amount;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public Money getThreshold() {
        return threshold;
    }

    @Nonnull
    public Money getAmount() {
        return amount;
    }
}
