/*
 * Immutable record of one autoload: its id, trigger threshold, top-up amount, status and lifecycle
 * timestamps. The optional timestamps are boxed Long, so a missing time stays null instead of
 * becoming zero. createdAt is a primitive long and can never be null. equals and hashCode cover
 * all nine fields, so lists of these compare element by element. GetAutoloadsResponse's equality
 * depends on this.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An autoload as the AEG server sends it. Times are milliseconds since the epoch.
 */
public class AutoloadInternal {

    @Nonnull
    private final String svaAutoloadId;
    /**
     * The balance at which the autoload tops up, as Money rather than raw minor units.
     */
    @Nonnull
    private final Money threshold;
    @Nonnull
    private final Money amount;
    @Nonnull
    private final String status;
    /**
     * Boxed so that an absent value reads as null, which is distinct from 0 (the epoch itself).
     */
    @Nullable
    private final Long lastChargedAt;
    /**
     * Primitive, so it always holds a value. A 0 here reads as the epoch, not as "unknown".
     */
    private final long createdAt;
    @Nullable
    private final Long updatedAt;
    @Nullable
    private final Long deactivatedAt;
    /**
     * Nullable free text kept alongside deactivatedAt. Nothing in this class requires that both
     * fields are set together.
     */
    @Nullable
    private final String deactivationReason;

    public AutoloadInternal(
            @Nonnull final String svaAutoloadId,
            @Nonnull final Money threshold,
            @Nonnull final Money amount,
            @Nonnull final String status,
            @Nullable final Long lastChargedAt,
            final long createdAt,
            @Nullable final Long updatedAt,
            @Nullable final Long deactivatedAt,
            @Nullable final String deactivationReason) {
        this.svaAutoloadId = svaAutoloadId;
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
    public String getSvaAutoloadId() {
        return svaAutoloadId;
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
    public String getStatus() {
        return status;
    }

    @Nullable
    public Long getLastChargedAt() {
        return lastChargedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Nullable
    public Long getUpdatedAt() {
        return updatedAt;
    }

    @Nullable
    public Long getDeactivatedAt() {
        return deactivatedAt;
    }

    @Nullable
    public String getDeactivationReason() {
        return deactivationReason;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AutoloadInternal that = (AutoloadInternal) o;
        // Compares createdAt with == because it is primitive, and every other field with
        // Objects.equals, which counts two nulls as equal. A record with updatedAt null and one
        // with updatedAt 0 are therefore unequal.
        return Objects.equals(svaAutoloadId, that.svaAutoloadId) && Objects.equals(threshold, that.threshold)
                && Objects.equals(amount, that.amount) && Objects.equals(status, that.status)
                && Objects.equals(lastChargedAt, that.lastChargedAt) && createdAt == that.createdAt
                && Objects.equals(updatedAt, that.updatedAt)
                && Objects.equals(deactivatedAt, that.deactivatedAt)
                && Objects.equals(deactivationReason, that.deactivationReason);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal records always get equal
        // hashes.
        return Objects.hash(svaAutoloadId, threshold, amount, status, lastChargedAt, createdAt, updatedAt,
                deactivatedAt, deactivationReason);
    }
}
