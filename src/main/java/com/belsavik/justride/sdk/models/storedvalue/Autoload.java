/*
 * An immutable snapshot of one autoload: its id, the threshold and top-up amount as Money, its
 * status and its lifecycle dates. Each field is set once in the constructor, and each getter
 * returns it directly. The status is required, while the four dates and the deactivation reason
 * are nullable.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An autoload: when the balance falls below the threshold, the account is topped up by the amount.
 */
public class Autoload {

    @Nonnull
    private final String id;
    /**
     * Two separate Money values, each with its own currency and minor units: a threshold of 500
     * and an amount of 2000 in "GBP" mean £5.00 and £20.00.
     */
    @Nonnull
    private final Money threshold;
    @Nonnull
    private final Money amount;
    /**
     * A status name that is not recognised can be held as AutoloadStatus.UNKNOWN, which keeps this
     * field non-null.
     */
    @Nonnull
    private final AutoloadStatus status;
    /**
     * Each of the four Date getters returns the stored instance itself, not a copy.
     */
    @Nullable
    private final Date lastChargedAt;
    @Nullable
    private final Date createdAt;
    @Nullable
    private final Date updatedAt;
    @Nullable
    private final Date deactivatedAt;
    /**
     * Kept as free text exactly as given; it is not mapped to any fixed set of values.
     */
    @Nullable
    private final String deactivationReason;

    public Autoload(
            @Nonnull final String id,
            @Nonnull final Money threshold,
            @Nonnull final Money amount,
            @Nonnull final AutoloadStatus status,
            @Nullable final Date lastChargedAt,
            @Nullable final Date createdAt,
            @Nullable final Date updatedAt,
            @Nullable final Date deactivatedAt,
            @Nullable final String deactivationReason) {
        this.id = id;
        this.threshold = threshold;
        this.amount = amount;
        this.status = status;
        this.lastChargedAt = lastChargedAt;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deactivatedAt = deactivatedAt;
        this.deactivationReason = deactivationReason;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public Money getThreshold() {
        return threshold;
    }

    @Nonnull
    public Money getAmount() {
        return amount;
    }

    @Nonnull
    public AutoloadStatus getStatus() {
        return status;
    }

    @Nullable
    public Date getLastChargedAt() {
        return lastChargedAt;
    }

    @Nullable
    public Date getCreatedAt() {
        return createdAt;
    }

    @Nullable
    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Nullable
    public Date getDeactivatedAt() {
        return deactivatedAt;
    }

    @Nullable
    public String getDeactivationReason() {
        return deactivationReason;
    }
}
