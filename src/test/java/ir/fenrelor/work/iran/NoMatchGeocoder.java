/*
 * Shadows Geocoder so that name and coordinate lookups both return an empty list at once, with no
 * network or system service. Robolectric applies it to every Geocoder instance in tests that list
 * it in their config.
 */
package ir.fenrelor.work.iran;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A Geocoder that finds nothing, at once. On SDK 35 Robolectric leaves the synchronous
 * getFromLocationName unshadowed: it waits 60 s for a geocode service that is not there, holding
 * AsyncTask's serial executor (and every later AsyncTask) meanwhile.
 */
@Implements(Geocoder.class)
public class NoMatchGeocoder {
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>();
    }

    /**
     * Reverse lookup returns no addresses for any coordinates, so code that names a place from a
     * fix sees no match.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>();
    }
}
