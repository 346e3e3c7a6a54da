/*
 * Wraps LocationManager so callers can read a position synchronously. The constructor registers
 * this object for updates from every enabled provider and seeds the position with the first
 * available last known fix. After that, onLocationChanged replaces it with each new fix from
 * either provider. The getters read that one shared field, and getLocality turns it into a city
 * name through the Geocoder. Updates keep arriving until stopUsingGPS unregisters the listener.
 */
package ir.fenrelor.work.iran.ServiceReceiver;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * The device's location: asks the GPS and network providers for updates and starts from their
 * last known location (GPS first). Reads 0, 0 while there is none. stopUsingGPS ends the updates.
 */
public class GPSTracker implements LocationListener {
    /**
     * Updates are requested at most every 60 000 ms and only for moves of at least 10 metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            // GPS is tried before network, so when both have a last known fix, the GPS one is
            // kept. A disabled provider is skipped entirely.
            for (String provider : PROVIDERS) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.d("GPSTracker", e.toString());
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * The city of the current location by the Geocoder, or "" when there is no location or the
     * Geocoder finds none.
     */
    public String getLocality() {
        if (location == null) {
            return "";
        }
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for at most one address and runs on the caller's thread. Any Geocoder failure
            // is logged and ends in the empty string below.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Log.d("GPSTracker", e.toString());
        }
        return "";
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            try {
                // removeUpdates unregisters this listener from every provider at once.
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                Log.d("GPSTracker", e.toString());
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix from either provider replaces the previous one, so the latest arrival wins
        // whatever its accuracy.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
