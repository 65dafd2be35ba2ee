/*
 * Static helpers shared by purchase jobs: naming a payment data type for logging, picking the
 * first transaction's merchant reference, resolving the purchase date and reading a logged-in
 * account's id. Each result depends only on its arguments, except the date helpers, which fall
 * back to the current clock. The UTC string helper delegates to the Date helper, so both follow
 * the same fallback rule.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentTransaction;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PurchaseUtils {

    /**
     * Private so the class is never instantiated, since every member is static.
     */
    private PurchaseUtils() {
    }

    /** The payment mode logged with the payment time, such as "NEW_CARD". */
    @Nonnull
    public static String getPaymentMode(@Nonnull final PaymentData paymentData) {
        // Each instanceof test checks assignability, so a subclass of a listed type takes that
        // type's branch. Anything matching none of the five gets UNKNOWN.
        if (paymentData instanceof NewCardPaymentData) {
            return "NEW_CARD";
        } else if (paymentData instanceof SavedCardPaymentData) {
            return "SAVED_CARD";
        } else if (paymentData instanceof SecureNewCardPaymentData) {
            return "SECURE_NEW_CARD";
        } else if (paymentData instanceof SecureSavedCardPaymentData) {
            return "SECURE_SAVED_CARD";
        } else if (paymentData instanceof GooglePayPaymentData) {
            return "GOOGLE_PAY";
        }
        return "UNKNOWN";
    }

    /** The first transaction's merchant reference, or null when there is none. */
    @Nullable
    public static String getMerchantReference(@Nonnull final List<PaymentTransaction> transactions) {
        // Only index 0 is read and later transactions are ignored. An empty list gives null
        // instead of an IndexOutOfBoundsException.
        return transactions.isEmpty() ? null : transactions.get(0).getMerchantReference();
    }

    /** The purchase date of the options, or now. */
    @Nonnull
    public static Date getEffectivePurchaseDate(@Nullable final PurchaseOptions purchaseOptions) {
        // Both the options and their date must be non-null. If either is null, the method falls
        // through to the current time.
        if (purchaseOptions != null && purchaseOptions.getPurchaseDate() != null) {
            return purchaseOptions.getPurchaseDate();
        }
        // A fresh Date is made on each call, so two calls made without a set date can return
        // different instants.
        return new Date();
    }

    /** The effective purchase date in ISO 8601 UTC, such as "2024-05-01T09:30:00Z". */
    @Nonnull
    public static String getEffectivePurchaseDateUTC(@Nullable final PurchaseOptions purchaseOptions) {
        // ISO_INSTANT always renders the Instant in UTC with a trailing Z, whatever the device's
        // time zone, and prints fractional seconds only when they are non-zero.
        return DateTimeFormatter.ISO_INSTANT.format(getEffectivePurchaseDate(purchaseOptions).toInstant());
    }

    @Nullable
    public static String getAccountIdNullSafe(@Nonnull final LoginStatus loginStatus) {
        // getUserAccount is only reached when isLoggedIn is true, so a logged-out status returns
        // null without touching the account.
        return loginStatus.isLoggedIn() ? loginStatus.getUserAccount().getAccountId() : null;
    }
}
