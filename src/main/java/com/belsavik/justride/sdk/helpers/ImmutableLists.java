/*
 * Makes unmodifiable copies of lists; the nullable variant passes null through.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ImmutableLists {

    @Nonnull
    public static <T> List<T> copyOf(@Nonnull final List<T> list) {
        // Copying first means later changes to the source list do not show through the returned
        // view.
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    @Nullable
    public static <T> List<T> nullableCopyOf(@Nullable final List<T> list) {
        return list == null ? null : copyOf(list);
    }
}
