/*
 * Returns a Calendar set to the current time in the default time zone and locale.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Calendar;

public class CurrentCalendarProvider {

    public Calendar provide() {
        return Calendar.getInstance();
    }
}
