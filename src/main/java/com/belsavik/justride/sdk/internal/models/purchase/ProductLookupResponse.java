/*
 * Holds the products returned by a product lookup as a BrokerResponse, compared and hashed by the
 * inherited state plus the product list.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.List;

public class ProductLookupResponse extends BrokerResponse {

    private final List<Product> lookupData;

    public ProductLookupResponse(final List<Product> lookupData) {
        this.lookupData = ImmutableLists.nullableCopyOf(lookupData);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final ProductLookupResponse that = (ProductLookupResponse) o;
        // A null lookupData is treated as a valid value: it equals only another null list and adds
        // 0 to the hash, so equals and hashCode stay consistent.
        return lookupData != null ? lookupData.equals(that.lookupData) : that.lookupData == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (lookupData != null ? lookupData.hashCode() : 0);
        return result;
    }

    public List<Product> getLookupData() {
        return lookupData;
    }
}
