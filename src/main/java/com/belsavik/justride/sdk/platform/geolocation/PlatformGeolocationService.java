package com.belsavik.justride.sdk.platform.geolocation;

import javax.annotation.Nullable;

/**
 * The device's location, handed in by the app.
 */
public interface PlatformGeolocationService {

    /** The last known location as "latitude,longitude", or null when none is known. */
    @Nullable
    String getLastKnownLocation();

    void requestLocationUpdate();
}
