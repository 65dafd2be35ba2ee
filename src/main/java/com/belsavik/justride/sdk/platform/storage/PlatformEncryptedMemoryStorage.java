package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nullable;

/**
 * Encrypted memory where the app's secure card fields keep the card numbers and security codes of
 * up to two cards, so the SDK reads them without the app ever holding them.
 */
public interface PlatformEncryptedMemoryStorage {

    @Nullable
    String getPaymentCardNumberForCard1();

    @Nullable
    String getSecurityCodeForCard1();

    @Nullable
    String getPaymentCardNumberForCard2();

    @Nullable
    String getSecurityCodeForCard2();

    void removePaymentCardNumberForCard1();

    void removeSecurityCodeForCard1();

    void removePaymentCardNumberForCard2();

    void removeSecurityCodeForCard2();
}
