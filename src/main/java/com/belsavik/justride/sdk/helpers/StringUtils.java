/*
 * Treats null and "" alike as empty; getNonEmptyOrNull turns both into null and keeps any other
 * string, including one made only of spaces.
 */
package com.belsavik.justride.sdk.helpers;

import javax.annotation.Nullable;

public class StringUtils {

    public static boolean isEmpty(@Nullable final String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable final String value) {
        return !isEmpty(value);
    }

    @Nullable
    public static String getNonEmptyOrNull(@Nullable final String value) {
        return isEmpty(value) ? null : value;
    }
}
