package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.ticket.Price;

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
}
