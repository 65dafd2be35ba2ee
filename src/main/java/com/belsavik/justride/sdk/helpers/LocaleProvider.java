/*
 * Returns the default locale in effect at the time of each call.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Locale;

public class LocaleProvider {

    public Locale provide() {
        return Locale.getDefault();
    }
}
