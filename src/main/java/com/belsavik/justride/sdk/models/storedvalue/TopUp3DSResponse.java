/*
 * An immutable carrier of a 3DS top-up result with the same shape as PaymentResponse: the outcome
 * text, purchase id, merchant reference and both challenge forms, all nullable. It reuses
 * ThreeDS1Challenge and ThreeDSBrowserChallenge from the purchase package, so top-ups and
 * purchases hand back challenge data of the same types.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.purchase.ThreeDS1Challenge;
import com.belsavik.justride.sdk.models.purchase.ThreeDSBrowserChallenge;

import javax.annotation.Nullable;

/**
 * The result of a 3DS top-up: "SUCCESS", or "ACTION_REQUIRED" with the challenge the rider must
 * pass before the top-up is marked completed.
 */
public class TopUp3DSResponse {

    /**
     * The outcome is a plain string; a null or unexpected value passes through unchanged, so
     * callers compare it with the text they expect.
     */
    @Nullable
    private final String outcome;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String merchantReference;
    /**
     * The constructor accepts both challenges, one of them or neither, so callers check each one
     * for null before using it.
     */
    @Nullable
    private final ThreeDS1Challenge threeDS1Challenge;
    @Nullable
    private final ThreeDSBrowserChallenge threeDSBrowserChallenge;

    public TopUp3DSResponse(
            @Nullable final String outcome,
            @Nullable final String purchaseId,
            @Nullable final String merchantReference,
            @Nullable final ThreeDS1Challenge threeDS1Challenge,
            @Nullable final ThreeDSBrowserChallenge threeDSBrowserChallenge) {
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.merchantReference = merchantReference;
        this.threeDS1Challenge = threeDS1Challenge;
        this.threeDSBrowserChallenge = threeDSBrowserChallenge;
    }

    @Nullable
    public String getOutcome() {
        return outcome;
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
