/*
 * Scans payment transactions for the first one that has an ACS URL and a 3DS version of the
 * requested major version, and builds the matching challenge model from it. The version 1 method
 * asks for "1" and reads paReq and md; the browser method asks for "2" and reads creq.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentTransaction;
import com.belsavik.justride.sdk.models.purchase.ThreeDS1Challenge;
import com.belsavik.justride.sdk.models.purchase.ThreeDSBrowserChallenge;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Finds the 3DS challenge among a V2 answer's transactions, for the app to present.
 */
public class PaymentTransactionsTransformer {

    /** The first version 1 challenge, or null. */
    @Nullable
    public ThreeDS1Challenge transformToThreeDS1Challenge(@Nonnull final List<PaymentTransaction> transactions) {
        final PaymentTransaction transaction = findChallenge(transactions, "1");
        return transaction == null ? null
                : new ThreeDS1Challenge(transaction.getAcsUrl(), transaction.getPaReq(), transaction.getMd());
    }

    /** The first version 2 browser challenge, or null. */
    @Nullable
    public ThreeDSBrowserChallenge transformToThreeDSBrowserChallenge(
            @Nonnull final List<PaymentTransaction> transactions) {
        final PaymentTransaction transaction = findChallenge(transactions, "2");
        return transaction == null ? null : new ThreeDSBrowserChallenge(transaction.getAcsUrl(), transaction.getCreq());
    }

    @Nullable
    private static PaymentTransaction findChallenge(
            @Nonnull final List<PaymentTransaction> transactions, @Nonnull final String majorVersion) {
        // Transactions lacking an ACS URL or a version are skipped; an empty list gives null.
        for (final PaymentTransaction transaction : transactions) {
            // The prefix includes the dot, so "2.1.0" and "2.2.0" match "2", but "2" alone or
            // "20.1" do not.
            if (transaction.getAcsUrl() != null && transaction.getThreeDSVersion() != null
                    && transaction.getThreeDSVersion().startsWith(majorVersion + ".")) {
                return transaction;
            }
        }
        return null;
    }
}
