/*
 * An immutable holder for a card payment's outcome text, purchase id, merchant reference and the
 * two forms of 3DS challenge, version 1 and browser. Every field may be null, and each getter
 * returns its field unchanged.
 */
package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * The answer to a 3DS card payment: the outcome ("SUCCESS" or "ACTION_REQUIRED") and, when a
 * challenge is required, its data.
 */
public class PaymentResponse {

    /**
     * The outcome is a plain string that is neither parsed nor checked here, so callers compare it
     * against the text they expect.
     */
    @Nullable private final String result;
    @Nullable private final String purchaseId;
    @Nullable private final String merchantReference;
    /**
     * The constructor requires neither challenge, so a caller checks each one for null before
     * using it.
     */
    @Nullable private final ThreeDS1Challenge threeDS1Challenge;
    @Nullable private final ThreeDSBrowserChallenge threeDSBrowserChallenge;

    /**
     * There is no equals override, so two responses with the same field values are still unequal
     * by identity.
     */
    public PaymentResponse(
            @Nullable final String result,
            @Nullable final String purchaseId,
            @Nullable final String merchantReference,
            @Nullable final ThreeDS1Challenge threeDS1Challenge,
            @Nullable final ThreeDSBrowserChallenge threeDSBrowserChallenge) {
        this.result = result;
        this.purchaseId = purchaseId;
        this.merchantReference = merchantReference;
        this.threeDS1Challenge = threeDS1Challenge;
        this.threeDSBrowserChallenge = threeDSBrowserChallenge;
    }

    @Nullable
    public String getResult() {
        return result;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }

    @Nullable
    public ThreeDS1Challenge getThreeDS1Challenge() {
        return threeDS1Challenge;
    }

    @Nullable
    public ThreeDSBrowserChallenge getThreeDSBrowserChallenge() {
        return threeDSBrowserChallenge;
    }
}
