// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Google
// Play services app on the device and has no served release that fits the support-library
// fragments this app uses. A plain, local map: markers, camera and listeners are kept in memory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Makes camera moves.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Works without prior initialization, unlike the library, which throws until the maps classes
     * are initialized.
     */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition must not be null");
        }
        return new CameraUpdate(cameraPosition, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(null, latLng, zoom);
    }
}
