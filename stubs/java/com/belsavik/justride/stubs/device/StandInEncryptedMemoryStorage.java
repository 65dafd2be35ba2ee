/*
 * Each value sits in its own volatile field: a getter returns null until the matching setter runs,
 * and again after its remove method.
 */
package com.belsavik.justride.stubs.device;

import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;

/**
 * Stand-in for the platform's encrypted memory, where the app's secure card fields put the card
 * numbers and security codes; the setters play those fields.
 */
public class StandInEncryptedMemoryStorage implements PlatformEncryptedMemoryStorage {

    private volatile String cardNumber1;
    private volatile String securityCode1;
    private volatile String cardNumber2;
    private volatile String securityCode2;

    public void setCard1(final String cardNumber, final String securityCode) {
        cardNumber1 = cardNumber;
        securityCode1 = securityCode;
    }

    public void setCard2(final String cardNumber, final String securityCode) {
        cardNumber2 = cardNumber;
        securityCode2 = securityCode;
    }

    @Override
    public String getPaymentCardNumberForCard1() {
        return cardNumber1;
    }

    @Override
    public String getSecurityCodeForCard1() {
        return securityCode1;
    }

    @Override
    public String getPaymentCardNumberForCard2() {
        return cardNumber2;
    }

    @Override
    public String getSecurityCodeForCard2() {
        return securityCode2;
    }

    @Override
    public void removePaymentCardNumberForCard1() {
        cardNumber1 = null;
    }

    @Override
    public void removeSecurityCodeForCard1() {
        securityCode1 = null;
    }

    @Override
    public void removePaymentCardNumberForCard2() {
        cardNumber2 = null;
    }

    @Override
    public void removeSecurityCodeForCard2() {
        securityCode2 = null;
    }
}
