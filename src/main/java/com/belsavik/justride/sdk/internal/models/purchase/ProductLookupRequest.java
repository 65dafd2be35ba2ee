/*
 * Models a broker request that asks for products matching one Criteria, with equality and hashing
 * that combine the inherited BrokerRequest state with that criteria. The nested Factory builds
 * such a request from a list of selection keys.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class ProductLookupRequest extends BrokerRequest {

    private final Criteria criteria;

    public ProductLookupRequest(final Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The inherited state must match too, so two requests with equal criteria but different
        // BrokerRequest state are unequal.
        if (!super.equals(o)) {
            return false;
        }
        final ProductLookupRequest that = (ProductLookupRequest) o;
        return criteria != null ? criteria.equals(that.criteria) : that.criteria == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (criteria != null ? criteria.hashCode() : 0);
        return result;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public static class Factory {

        /**
         * Lookup request for selection keys.
         */
        @Nonnull
        public ProductLookupRequest createWithSelectionKeys(@Nonnull final List<String> selectionKeys) {
            final CriteriaData criteriaData = new CriteriaData("selectionKeys", selectionKeys);
            // The criteria always holds exactly one entry; for example, keys ["a","b"] become a
            // single CriteriaData holding the literal "selectionKeys" and both keys, not two
            // entries.
            final Criteria criteria = new Criteria(Collections.singletonList(criteriaData));
            return new ProductLookupRequest(criteria);
        }
    }
}
