/*
 * Bundles the prepared order, the payer's login status and the app id, with a getter for each. It
 * is set once and carries these values from order preparation into the payment step.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

/**
 * What a payment is made from once its order is prepared: the order, who pays and the app id.
 */
public class PaymentVariables {

    @Nonnull private final FinalisedOrderInternal finalisedOrderInternal;
    /**
     * Tells a signed-in payer from a guest. Saved cards and the stored value ledger position apply
     * only to signed-in accounts.
     */
    @Nonnull private final LoginStatus loginStatus;
    /**
     * Sent with the payment to identify the calling app.
     */
    @Nonnull private final String appId;

    public PaymentVariables(
            @Nonnull final FinalisedOrderInternal finalisedOrderInternal,
            @Nonnull final LoginStatus loginStatus,
            @Nonnull final String appId) {
        this.finalisedOrderInternal = finalisedOrderInternal;
        this.loginStatus = loginStatus;
        this.appId = appId;
    }

    @Nonnull
    public FinalisedOrderInternal getFinalisedOrderInternal() {
        return finalisedOrderInternal;
    }

    @Nonnull
    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }
}
