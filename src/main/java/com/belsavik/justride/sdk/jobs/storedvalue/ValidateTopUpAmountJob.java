package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storedvalue.StoredValueError;

import javax.annotation.Nullable;

/**
 * Checks an amount (a top-up, an autoload amount or threshold) against its limits.
 */
public class ValidateTopUpAmountJob {

    /**
     * @return null when minimum <= amount <= maximum, otherwise the error.
     */
    @Nullable
    public Error validateAmount(final long amount, final long minimum, final long maximum) {
        if (amount < minimum || amount > maximum) {
            return new StoredValueError(
                    StoredValueError.CODE_AMOUNT_OUTSIDE_LIMITS,
                    "The amount " + amount + " is outside the limits [" + minimum + ", " + maximum + "].");
        }
        return null;
    }
}
