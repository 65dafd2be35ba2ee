package com.belsavik.justride.sdk.internal.models.purchase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProductLookupRequestTest {

    @Test
    void requestsMadeFromEqualKeysAreEqual() {
        final ProductLookupRequest.Factory factory = new ProductLookupRequest.Factory();
        final ProductLookupRequest request = factory.createWithSelectionKeys(List.of("zone-1", "adult"));
        final ProductLookupRequest sameKeys = factory.createWithSelectionKeys(new ArrayList<>(List.of("zone-1", "adult")));

        assertEquals(request, sameKeys);
        assertEquals(request.hashCode(), sameKeys.hashCode());
        assertNotEquals(request, factory.createWithSelectionKeys(List.of("zone-2")));
    }
}
