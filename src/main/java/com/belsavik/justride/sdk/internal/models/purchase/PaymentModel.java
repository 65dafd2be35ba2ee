package com.belsavik.justride.sdk.internal.models.purchase;

/**
 * The means of a payment as sent to the server: a {@link SavedCard}, a {@link NewCard} or a
 * {@link GooglePay} token. Each is written with its own fields.
 */
public interface PaymentModel {
}
