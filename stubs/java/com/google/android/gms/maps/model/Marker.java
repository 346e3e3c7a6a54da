// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Google
// Play services app on the device and has no served release that fits the support-library
// fragments this app uses. A plain, local map: markers, camera and listeners are kept in memory.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, made by GoogleMap.addMarker from its options.
 */
public final class Marker {
    /**
     * Fixed once made, unlike the library's marker, which can be moved, retitled or removed.
     */
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /**
     * Made by the stand-in GoogleMap; the library's constructor is not for apps either.
     */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Marker position cannot be null");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The icon, or null for the default one; read by the stand-in map to draw the marker.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
