/*
 * Mirrors the instruments payload in three nested levels. The response holds the options list and
 * TopUpInfo. TopUpInfo holds the ledger position, the health status and Pots, and Pots holds the
 * primary Pot. No field is assigned anywhere in these classes, so all of them are filled when the
 * payload is read. A caller reaches the balance through getTopUpInfo().getPots().getPrimary().
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An account's top-up instruments: the payment options and the stored-value account's pots.
 */
public class TopUpInstrumentsResponse {

    @Nonnull
    private List<PaymentOption> items;
    @Nonnull
    private TopUpInfo topUpInfo;

    @Nonnull
    public List<PaymentOption> getItems() {
        return items;
    }

    @Nonnull
    public TopUpInfo getTopUpInfo() {
        return topUpInfo;
    }

    public static class TopUpInfo {

        @Nonnull
        private String ledgerPosition;
        @Nullable
        private String healthStatus;
        @Nonnull
        private Pots pots;

        @Nonnull
        public String getLedgerPosition() {
            return ledgerPosition;
        }

        @Nullable
        public String getHealthStatus() {
            return healthStatus;
        }

        @Nonnull
        public Pots getPots() {
            return pots;
        }
    }

    public static class Pots {

        @Nonnull
        private Pot primary;

        @Nonnull
        public Pot getPrimary() {
            return primary;
        }
    }
}
