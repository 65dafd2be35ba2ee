/*
 * Static helpers that classify TopUpOptions as a plain top-up or an autoload payment, and that
 * build a PendingAutoload record when an autoload is first activated. Both tests only check fields
 * for null, so any value, including zero, counts as set.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.storedvalue.TopUpOptions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TopUpUtils {

    @Nonnull
    public static String getTopUpReason(@Nonnull TopUpOptions topUpOptions) {
        // Options with a threshold of 500 give "AUTOLOAD", as do options with only an update id;
        // options with both fields null give "TOPUP".
        if (isAutoloadPayment(topUpOptions)) {
            return "AUTOLOAD";
        } else {
            return "TOPUP";
        }
    }

    @Nullable
    public static PendingAutoload createPendingAutoloadOrNull(
        @Nonnull TopUpVariables topUpVariables,
        @Nonnull TopUpOptions topUpOptions,
        long topupAmount
    ) {
        // Both Money values built below take this currency from the current balance, so the
        // threshold and the amount are always in the same currency.
        String currencyCode = topUpVariables.getTopUpInfoInternal().getCurrentBalance().getCurrencyCode();
        Long autoloadThreshold = topUpOptions.getAutoloadThreshold();
        boolean isInitialAutoloadPayment = TopUpUtils.isInitialAutoload(autoloadThreshold);

        // Only an initial activation (threshold set) creates a pending autoload. An update that
        // carries only an autoload id returns null, even though isAutoloadPayment reports it as an
        // autoload.
        if (isInitialAutoloadPayment) {
            return new PendingAutoload(
                topUpVariables.getAccountId(),
                new Money(autoloadThreshold, currencyCode),
                new Money(topupAmount, currencyCode)
            );
        } else {
            return null; //No pending autoload
        }
    }

    /**
     * True when either field is set, and also when both are.
     */
    public static boolean isAutoloadPayment(@Nonnull TopUpOptions topUpOptions) {
        boolean isInitialAutoload = isInitialAutoload(topUpOptions.getAutoloadThreshold());
        boolean isAutoloadUpdate = isAutoloadUpdate(topUpOptions.getAutoloadIdToUpdate());

        return isInitialAutoload || isAutoloadUpdate;
    }

    public static boolean isAutoloadUpdate(@Nullable String autoloadIdToUpdate) {
        return autoloadIdToUpdate != null;
    }

    /**
     * Zero counts as a set threshold, because only null is tested.
     */
    public static boolean isInitialAutoload(@Nullable Long autoloadThreshold) {
        return autoloadThreshold != null;
    }
}
