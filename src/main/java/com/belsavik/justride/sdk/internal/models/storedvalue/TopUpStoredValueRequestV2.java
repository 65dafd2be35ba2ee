package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.internal.models.purchase.AuthRequest;

import javax.annotation.Nonnull;

/**
 * A top-up that supports 3DS: what is credited, at the ledger position the balance was read at,
 * and the card authorisation. Built by TopUpStoredValueRequestV2Builder.
 */
public class TopUpStoredValueRequestV2 {

    @Nonnull
    private final String ledgerPosition;
    @Nonnull
    private final String reason;
    @Nonnull
    private final String accountId;
    private final boolean autoloadEnrolment;
    @Nonnull
    private final AuthRequest authRequest;

    public TopUpStoredValueRequestV2(
            @Nonnull final String ledgerPosition,
            @Nonnull final String reason,
            @Nonnull final String accountId,
            final boolean autoloadEnrolment,
            @Nonnull final AuthRequest authRequest) {
        this.ledgerPosition = ledgerPosition;
        this.reason = reason;
        this.accountId = accountId;
        this.autoloadEnrolment = autoloadEnrolment;
        this.authRequest = authRequest;
    }
}
