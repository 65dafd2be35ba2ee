/*
 * Errors in the "purchase" domain, with the codes it uses as constants. By their names, 102 and
 * 144 to 165 concern top-ups, autoloads, stored value and split payments, and 180 to 193 concern
 * paying orders and cards.
 */
package com.belsavik.justride.sdk.error.purchase;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PurchaseError extends Error {

    /**
     * Codes are unique only within this domain: containsError matches domain and code together, so
     * 161 here and StoredValueError's 101, both named for altered stored value, never match each
     * other.
     */
    public static final int CODE_TOP_UP_USER_NOT_LOGGED_IN = 102;
    public static final int CODE_SDK_PURCHASE_MODE_NOT_FOUND = 144;
    public static final int CODE_STORED_VALUE_ENTITLEMENT_REQUIRED = 156;
    public static final int CODE_TOP_UP_INFO_NOT_FOUND = 157;
    public static final int CODE_TRYING_TO_CREATE_AND_UPDATE_AUTOLOAD_SIMULTANEOUSLY = 158;
    public static final int CODE_BRAND_DOES_NOT_SUPPORT_AUTOLOAD = 159;
    public static final int CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE = 160;
    public static final int CODE_STORED_VALUE_ALTERED = 161;
    public static final int CODE_SPLIT_PAYMENT_NOT_SUPPORTED = 162;
    public static final int CODE_AMOUNT_ABOVE_INTEGER_MAX = 163;
    public static final int CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT = 164;
    public static final int CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE = 165;
    public static final int CODE_USER_NOT_LOGGED_IN = 180;
    public static final int CODE_ORDER_NOT_FOUND = 181;
    public static final int CODE_ORDER_EXPIRED = 182;
    public static final int CODE_PAYMENT_IN_PROGRESS = 183;
    public static final int CODE_ORDER_ALREADY_PAID = 184;
    public static final int CODE_EMAIL_ADDRESS_REQUIRED = 185;
    public static final int CODE_NEW_CARD_NOT_ACCEPTED = 186;
    public static final int CODE_MISSING_REQUIRED_FIELD = 187;
    public static final int CODE_SAVED_CARD_NOT_FOUND = 188;
    public static final int CODE_CARD_NOT_MIT_ENABLED = 189;
    public static final int CODE_SECURE_CARD_DATA_MISSING = 190;
    public static final int CODE_UNSUPPORTED_PAYMENT_DATA = 191;
    public static final int CODE_CARD_DECLINED = 192;
    public static final int CODE_PAYMENT_FAILED = 193;

    /**
     * The shorter constructors leave the message and cause null, or just the cause.
     */
    public PurchaseError(@Nonnull final Integer code) {
        this(code, null, null);
    }

    public PurchaseError(@Nonnull final Integer code, @Nullable final String message) {
        this(code, message, null);
    }

    public PurchaseError(@Nonnull final Integer code, @Nullable final String message, @Nullable final Error cause) {
        super("purchase", code, message, cause);
    }
}
