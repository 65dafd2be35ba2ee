/*
 * Pairs a criterion name with its values and compares both, so equal criteria match inside
 * Criteria's list comparison.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

/**
 * One lookup criterion: a name and the values looked up under it.
 */
public class CriteriaData {

    private final String name;
    private final List<String> values;

    public CriteriaData(final String name, final List<String> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CriteriaData that = (CriteriaData) o;
        return Objects.equals(name, that.name) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts a null name or null values. Two instances with a null name and
        // equal value lists are equal and hash alike.
        return Objects.hash(name, values);
    }
}
