/*
 * Tests the province and city picker dialog, the category search and the share item of
 * MainActivity's drawer. A Geocoder shadow makes every reverse lookup return Tehran. A GPS fix set
 * on the LocationManager therefore marks Tehran in the province list with a "you are here" label.
 * The picker dialog is read through the static Ostan.alertDialog. Typing into its search field
 * filters the rows. Row clicks save the province and city names and codes into Setting preferences
 * and update the drawer title. Home and category browsing must then show only the businesses
 * stored for that province and city.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import ir.fenrelor.work.iran.AlertDialog.Ostan;
import ir.fenrelor.work.iran.Class.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The province and city picker, category search, share. */
@Config(shadows = PickerSearchShareTest.TehranGeocoder.class)
public class PickerSearchShareTest extends ServiceTest {
    /**
     * Label shown beside the province that the current location resolves to.
     */
    private static final String HERE = "(شما اینجا هستید)";

    /** Robolectric's ShadowGeocoder answers per instance, and GPSTracker makes its own: every Geocoder here says Tehran. */
    @Implements(Geocoder.class)
    public static class TehranGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Always one address with locality Tehran, whatever coordinates are passed.
            Address address = new Address(Locale.getDefault());
            address.setLocality("تهران");
            return Collections.singletonList(address);
        }
    }

    /** The texts of the visible TextViews under v, in layout order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, even children that are themselves visible.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof check in the loop condition stops plain views after their own text; the
        // walk is depth-first, so texts come out in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static MainActivity open(int navItem) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Selects the drawer item as a tap would, then idles so posted fragment and dialog work
        // has run before the caller looks.
        MainActivity.navigationView.getMenu().performIdentifierAction(navItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView rows() {
        // Idling first lets pending filter results reach the list; the dialog read is the one
        // Ostan showed most recently.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) Ostan.alertDialog.findViewById(R.id.listview_city);
    }

    /**
     * Filtering is triggered by the text change, and its results are applied the next time rows()
     * idles the looper.
     */
    private static void type(String text) {
        ((EditText) Ostan.alertDialog.findViewById(R.id.saerch_city)).setText(text);
    }

    /** Types the name into the open list and taps the first row left. */
    private static void tap(String name) {
        type(name);
        // getChildAt(0) is the first laid-out row, that is, the first match that remains after
        // filtering.
        rows().getChildAt(0).performClick();
    }

    private void business(String name, int ostan, int shahr) {
        // Stores a business on the fake service with the given province and city codes and
        // category 1.
        HomeTest.store(ws, name, "ostan", "" + ostan, "shahr", "" + shahr, "daste_1", "1");
    }

    @Test
    public void pickProvinceAndCityFiltersHomeAndBrowse() {
        business("Varamin Bakery", 8, 2);
        business("Tabriz Tailor", 1, 1);
        // A last known GPS fix lets the picker resolve the current province; the shadowed Geocoder
        // turns any fix into Tehran.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.69);
        fix.setLongitude(51.39);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity activity = open(R.id.nav_shahr);
        // The unfiltered province list has 32 rows.
        assertEquals(32, rows().getAdapter().getCount());
        type("تهر");
        ListView list = rows();
        assertEquals(1, list.getChildCount());
        // The located province carries the label before its name, so the row's texts are the
        // label, then the name.
        assertEquals(Arrays.asList(HERE, "تهران"), texts(list.getChildAt(0)));
        list.getChildAt(0).performClick();

        Setting setting = new Setting();
        // Picking a province saves its name and code 8 and keeps the dialog open, now listing that
        // province's cities.
        assertEquals("تهران", setting.Prefs_String_Read(activity, "OSTAN"));
        assertEquals(8, setting.Prefs_int_Read(activity, "CODEOSTAN"));
        list = rows();
        // The third city row is the one whose code 2 matches the Varamin Bakery stored above.
        assertEquals("ورامین", texts(list.getChildAt(2)).get(0));
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Ostan.alertDialog.isShowing());
        assertEquals("ورامین", setting.Prefs_String_Read(activity, "SHAHR"));
        assertEquals(2, setting.Prefs_int_Read(activity, "CODESHAHR"));
        // After a city is picked, the drawer title reads "province , city".
        assertEquals("تهران , ورامین", MainActivity.navigationView.getMenu().findItem(R.id.nav_shahr).getTitle().toString());

        View content = activity.findViewById(R.id.fragment2);
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
        // Home loads asynchronously and must list only the business with province 8 and city 2.
        await(() -> texts(content).contains("Varamin Bakery"));
        assertFalse(texts(content).contains("Tabriz Tailor"));

        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_camera, 0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // Browsing a category from the grid applies the same province and city filter.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        await(() -> texts(content).contains("Varamin Bakery"));
        assertFalse(texts(content).contains("Tabriz Tailor"));
    }

    @Test
    public void allProvincesIsSavedAloneWithoutAHereLabel() {
        // No GPS fix is set here, so no row carries the location label.
        MainActivity activity = open(R.id.nav_shahr);
        ListView list = rows();
        assertFalse("no location, no label", texts(list).contains(HERE));
        assertEquals("تمامی استان ها", texts(list.getChildAt(0)).get(0));
        // The first row, all provinces, is saved with code 0 and closes the dialog at once, with
        // no city step and no city part in the title.
        list.getChildAt(0).performClick();
        assertFalse(Ostan.alertDialog.isShowing());
        assertEquals("تمامی استان ها", new Setting().Prefs_String_Read(activity, "OSTAN"));
        assertEquals(0, new Setting().Prefs_int_Read(activity, "CODEOSTAN"));
        assertEquals("تمامی استان ها", MainActivity.navigationView.getMenu().findItem(R.id.nav_shahr).getTitle().toString());
    }

    @Test
    public void backingOutOfTheCityListDropsTheOldCityAndListsProvincesAgain() {
        MainActivity activity = open(R.id.nav_shahr);
        // A province and a city are picked first, so that the city saved earlier must be dropped
        // later.
        tap("هرمزگان");
        tap("قشم");
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_shahr, 0);
        tap("فارس");
        // Backing out of the city list keeps the newly picked province but clears the city name to
        // an empty string and its code to 0; the title keeps the separator with nothing after it.
        Ostan.alertDialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Setting setting = new Setting();
        assertEquals("فارس", setting.Prefs_String_Read(activity, "OSTAN"));
        assertEquals("", setting.Prefs_String_Read(activity, "SHAHR"));
        assertEquals(0, setting.Prefs_int_Read(activity, "CODESHAHR"));
        assertEquals("فارس , ", MainActivity.navigationView.getMenu().findItem(R.id.nav_shahr).getTitle().toString());

        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_shahr, 0);
        // Reopening the picker after backing out starts at the province list again, not at the old
        // city list.
        tap("اصفهان");
        assertEquals("a province again", "اصفهان", setting.Prefs_String_Read(activity, "OSTAN"));
        assertEquals("", setting.Prefs_String_Read(activity, "SHAHR"));
    }

    @Test
    public void filterKeepsRowsContainingTheTextAndEmptyShowsAll() {
        open(R.id.nav_shahr);
        // Rows are kept when their name contains the typed text, so this text matches two
        // provinces.
        type("آذربایجان");
        assertEquals(2, rows().getAdapter().getCount());
        type("xyz");
        assertEquals(0, rows().getAdapter().getCount());
        // Clearing the text restores the full list of 32.
        type("");
        assertEquals(32, rows().getAdapter().getCount());
    }

    @Test
    public void searchListsMatchingCategoriesFromTheSplashSeed() {
        // The splash screen runs first because the category search reads the table that the splash
        // seeds.
        Robolectric.setupActivity(FullscreenActivity.class);
        MainActivity activity = open(R.id.nav_search);
        EditText field = (EditText) activity.findViewById(R.id.search_text);
        ListView list = (ListView) activity.findViewById(R.id.search_list);
        field.setText("رف");
        shadowOf(Looper.getMainLooper()).idle();
        // A partial text matches one seeded category; a name that is not seeded leaves the list
        // empty.
        assertEquals(Collections.singletonList("رفوگری"), texts(list));
        field.setText("قصابی");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).isEmpty());
    }

    @Test
    public void shareOpensAChooserNamingTheApp() {
        MainActivity activity = open(R.id.nav_share);
        // The share item starts a chooser that wraps an ACTION_SEND intent carrying the share
        // text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Townlink") && text.contains("ir.fenrelor.work.iran"));
    }
}
