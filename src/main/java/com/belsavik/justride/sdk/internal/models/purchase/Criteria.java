/*
 * Wraps a list of lookup criteria and compares by that list, so equal lists in the same order give
 * equal criteria and equal hash codes.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

/**
 * The criteria of a product lookup.
 */
public class Criteria {

    /**
     * Carries no nullness mark. A null list is handled by Objects.equals, which treats two nulls
     * as equal, and by Objects.hashCode, which gives 0 for null.
     */
    private final List<CriteriaData> criteriaData;

    public Criteria(final List<CriteriaData> criteriaData) {
        this.criteriaData = criteriaData;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(criteriaData, ((Criteria) o).criteriaData);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(criteriaData);
    }
}
