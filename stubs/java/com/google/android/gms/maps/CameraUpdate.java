// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Google
// Play services app on the device and has no served release that fits the support-library
// fragments this app uses. A plain, local map: markers, camera and listeners are kept in memory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move, made by CameraUpdateFactory: a whole new position, or a target with a zoom that
 * keeps the tilt and bearing.
 */
public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(CameraPosition position, LatLng target, float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, zoom, from.tilt, from.bearing);
    }
}
