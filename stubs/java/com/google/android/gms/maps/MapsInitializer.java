// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Google
// Play services app on the device and has no served release that fits the support-library
// fragments this app uses. A plain, local map: markers, camera and listeners are kept in memory.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Readies the maps classes; the stand-in needs nothing, so it always succeeds.
 */
public final class MapsInitializer {
    /**
     * The library's ConnectionResult.SUCCESS.
     */
    private static final int SUCCESS = 0;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        // The library instead returns an error code when Play services is missing.
        return SUCCESS;
    }
}
