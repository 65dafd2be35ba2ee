/*
 * Wraps an account's autoload list with value equality. The getter returns the live list, so edits
 * made through it show in this object. equals then compares the lists element by element using
 * AutoloadInternal's equals.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An account's autoloads. The list is changed in place by GetAutoloadsResponseCache.
 */
public class GetAutoloadsResponse {

    @Nonnull
    private List<AutoloadInternal> autoloads;

    @Nonnull
    public List<AutoloadInternal> getAutoloads() {
        return autoloads;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(autoloads, ((GetAutoloadsResponse) o).autoloads);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(autoloads);
    }
}
