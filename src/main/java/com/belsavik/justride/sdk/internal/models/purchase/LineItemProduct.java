/*
 * Names a product by id with an optional sub-brand id. It compares by both, so line items holding
 * it compare by value.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The product of a line item; the sub-brand, when set, selects the brand's sub-brand on purchase.
 */
public class LineItemProduct {

    @Nonnull private final String productId;
    /**
     * Null when no sub-brand applies. Objects.equals treats two nulls as equal, and Objects.hash
     * gives null a consistent hash.
     */
    @Nullable private final String subBrandId;

    public LineItemProduct(@Nonnull final String productId, @Nullable final String subBrandId) {
        this.productId = productId;
        this.subBrandId = subBrandId;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LineItemProduct that = (LineItemProduct) o;
        // A product with a null sub-brand differs from the same product id with any sub-brand set.
        // For example, ("P1", null) is not equal to ("P1", "S2").
        return Objects.equals(productId, that.productId) && Objects.equals(subBrandId, that.subBrandId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productId, subBrandId);
    }
}
