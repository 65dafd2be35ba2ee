/*
 * Collects the fields of a V2 top-up request in any order and puts them together in build. Calling
 * a setter again replaces the values it set earlier. Each setter returns this, so calls can be
 * chained.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequestV2;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Collections;

import javax.annotation.Nonnull;

/**
 * Builds a V2 top-up request from its top-up part (what is credited) and its authorisation part
 * (what is charged). Both parts must be set.
 */
public class TopUpStoredValueRequestV2Builder {

    /**
     * ledgerPosition, reason and accountId stay null, and autoloadEnrolment stays false, until
     * setTopUpRequest is called.
     */
    private String ledgerPosition;
    private String reason;
    private String accountId;
    private boolean autoloadEnrolment;
    /**
     * Stays null until setAuthRequest is called.
     */
    private AuthRequest authRequest;

    /**
     * This accountId is the one placed directly on the request. It is separate from the accountId
     * passed to setAuthRequest.
     */
    @Nonnull
    public TopUpStoredValueRequestV2Builder setTopUpRequest(
            @Nonnull final String ledgerPosition,
            @Nonnull final String reason,
            @Nonnull final String accountId,
            final boolean autoloadEnrolment) {
        this.ledgerPosition = ledgerPosition;
        this.reason = reason;
        this.accountId = accountId;
        this.autoloadEnrolment = autoloadEnrolment;
        return this;
    }

    /**
     * Wraps the single payment in a one-element list and pairs appId with accountId as the user
     * identity of the authorisation.
     */
    @Nonnull
    public TopUpStoredValueRequestV2Builder setAuthRequest(
            @Nonnull final Price amount,
            @Nonnull final Payment payment,
            @Nonnull final String requestReference,
            @Nonnull final String appId,
            @Nonnull final String accountId) {
        this.authRequest = new AuthRequest(
                amount, Collections.singletonList(payment), requestReference, new UserIdentity(appId, accountId));
        return this;
    }

    /**
     * Passes the fields exactly as they are, with no checks. A part that was never set reaches the
     * request as nulls.
     */
    @Nonnull
    public TopUpStoredValueRequestV2 build() {
        return new TopUpStoredValueRequestV2(ledgerPosition, reason, accountId, autoloadEnrolment, authRequest);
    }
}
