package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * One line of a finalised order: a quantity of a product. Purchase requests send the lines back,
 * so the server knows the order paid for by their ids.
 */
public class LineItem {

    @Nonnull private final String lineItemId;
    @Nonnull private final LineItemProduct product;
    private final int quantity;
    @Nonnull private final Price price;

    public LineItem(
            @Nonnull final String lineItemId,
            @Nonnull final LineItemProduct product,
            final int quantity,
            @Nonnull final Price price) {
        this.lineItemId = lineItemId;
        this.product = product;
        this.quantity = quantity;
        this.price = price;
    }

    @Nonnull
    public LineItemProduct getProduct() {
        return product;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LineItem that = (LineItem) o;
        return Objects.equals(lineItemId, that.lineItemId) && Objects.equals(product, that.product)
                && quantity == that.quantity && Objects.equals(price, that.price);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lineItemId, product, quantity, price);
    }
}
