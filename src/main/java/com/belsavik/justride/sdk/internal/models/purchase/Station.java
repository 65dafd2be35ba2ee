/*
 * Immutable pair of a station id and an optional name. The name is set by the constructor, but
 * this class has no getter for it.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A station an order's journey starts or ends at.
 */
public class Station {

    /**
     * Boxed but marked non-null, so code that unboxes the result of getStationId depends on the
     * constructor never receiving null.
     */
    @Nonnull private final Integer stationId;
    @Nullable private final String name;

    public Station(@Nonnull final Integer stationId, @Nullable final String name) {
        this.stationId = stationId;
        this.name = name;
    }

    @Nonnull
    public Integer getStationId() {
        return stationId;
    }
}
