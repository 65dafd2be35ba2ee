/*
 * Immutable request body with no getters, whose fields exist only to be serialised and sent. It
 * pairs the amount to credit with the payments that fund it. It also carries the ledger position,
 * which must be the one stored in TopUpInfoInternal, so the top-up is made against that balance
 * reading.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A top-up without 3DS, made at the ledger position the balance was read at.
 */
public class TopUpStoredValueRequestV1 {

    @Nonnull
    private final Money amount;
    /**
     * The list reference is stored as given, not copied. A later change to the caller's list
     * therefore changes this body.
     */
    @Nonnull
    private final List<Payment> payments;
    @Nonnull
    private final String reason;
    @Nonnull
    private final String requestReference;
    /**
     * Must be the position the balance was read at, such as TopUpInfoInternal.getLedgerPosition().
     * It must not come from a newer read.
     */
    @Nonnull
    private final String ledgerPosition;
    @Nonnull
    private final String accountId;
    @Nonnull
    private final UserIdentity userIdentity;

    public TopUpStoredValueRequestV1(
            @Nonnull final Money amount,
            @Nonnull final List<Payment> payments,
            @Nonnull final String reason,
            @Nonnull final String requestReference,
            @Nonnull final String ledgerPosition,
            @Nonnull final String accountId,
            @Nonnull final UserIdentity userIdentity) {
        this.amount = amount;
        this.payments = payments;
        this.reason = reason;
        this.requestReference = requestReference;
        this.ledgerPosition = ledgerPosition;
        this.accountId = accountId;
        this.userIdentity = userIdentity;
    }
}
