/*
 * Returns a new Date holding the current time on each call.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Date;

public class CurrentDateProvider {

    public Date provide() {
        return new Date();
    }
}
