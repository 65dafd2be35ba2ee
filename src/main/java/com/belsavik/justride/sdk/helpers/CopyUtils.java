/*
 * Copies a Date into a new instance with the same time; null stays null.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Date;

import javax.annotation.Nullable;

public class CopyUtils {

    @Nullable
    public static Date nullableCopyOf(@Nullable final Date date) {
        return date == null ? null : new Date(date.getTime());
    }
}
