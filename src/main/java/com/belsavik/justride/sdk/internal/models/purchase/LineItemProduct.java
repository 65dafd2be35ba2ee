package com.belsavik.justride.sdk.internal.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The product of a line item; the sub-brand, when set, selects the brand's sub-brand on purchase.
 */
public class LineItemProduct {

    @Nonnull private final String productId;
    @Nullable private final String subBrandId;

    public LineItemProduct(@Nonnull final String productId, @Nullable final String subBrandId) {
        this.productId = productId;
        this.subBrandId = subBrandId;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }
}
