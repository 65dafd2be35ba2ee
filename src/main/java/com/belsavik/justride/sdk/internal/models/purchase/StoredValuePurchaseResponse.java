/*
 * Wraps the single id returned by a stored value purchase. The id is nullable, so callers must
 * handle an answer that carries none.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * The answer to a stored value purchase.
 */
public class StoredValuePurchaseResponse {

    @Nullable private final String svaPurchaseId;

    public StoredValuePurchaseResponse(@Nullable final String svaPurchaseId) {
        this.svaPurchaseId = svaPurchaseId;
    }

    @Nullable
    public String getSvaPurchaseId() {
        return svaPurchaseId;
    }
}
