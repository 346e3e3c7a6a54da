/*
 * Robolectric tests for AdressActivity with the NoMatchGeocoder shadow installed. Each test runs
 * as a freshly logged-in owner. The static helpers fill the form field by field and pick spinner
 * entries, idling the looper so selection callbacks run, then tap the map and press Save. The
 * saved row is read back from tbladress with dbhandler, filtered on zvziat_adress=0, and a second
 * AdressActivity must show it as a map marker.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import ir.fenrelor.work.iran.Asnaf.AdressActivity;
import ir.fenrelor.work.iran.database.dbhandler;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An address typed, its province and city picked and its place tapped on the map, kept in tbladress. */
@Config(shadows = NoMatchGeocoder.class)
public class AdressActivityTest extends ServiceTest {

    @Before
    public void owner() {
        // Every test in this class runs as this logged-in owner.
        logIn(ws.addUser(map("mobail", "09121112233", "username", "owner1", "password", "secret1", "name", "Owner")), "09121112233");
    }

    static void type(AdressActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void pick(Spinner spinner, int position) {
        // Idling runs the spinner's selection callback, which fills dependent views such as
        // tell_code before the next step reads them.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the stand-in map's view, a quarter of the way in from its top left corner. */
    static void tapMap(AdressActivity activity) {
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long t = SystemClock.uptimeMillis();
        // A quarter of the way in lands inside the map view for any nonzero size. Down and up at
        // one point 50 ms apart form a tap.
        float x = map.getWidth() / 4f, y = map.getHeight() / 4f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the form as a user does (Tehran, 021), taps the map and presses Save. */
    static void saveAddress(AdressActivity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.name_address_addshop, name);
        type(activity, R.id.address_addshop, "خیابان آزادی، پلاک ۱۲");
        type(activity, R.id.zipcode, "1234567890");
        type(activity, R.id.tell_addshop, "66001122");
        // Province index 8 must set the area code to 021, which is checked before the city is
        // picked.
        pick((Spinner) activity.findViewById(R.id.spinner_ostan), 8);
        assertEquals("021", ((TextView) activity.findViewById(R.id.tell_code)).getText().toString());
        pick((Spinner) activity.findViewById(R.id.spinner_shahr), 1);
        tapMap(activity);
        activity.findViewById(R.id.button_sabt_adress).performClick();
    }

    static GoogleMap map(AdressActivity activity) {
        // The one-element array lets the anonymous callback hand the map out. Idling the looper
        // delivers onMapReady before map[0] is read; without it, null would be returned.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void savedAddressIsStoredAndShownAsMarker() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The screen is opened the way a user opens it, from MainActivity's action_user menu item,
        // using the intent MainActivity started.
        shadowOf(main).clickMenuItem(R.id.action_user);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AdressActivity activity = Robolectric.buildActivity(AdressActivity.class, intent).setup().get();

        saveAddress(activity, "شعبه مرکزی");
        // A successful save finishes the activity.
        assertTrue(activity.isFinishing());

        dbhandler db = new dbhandler(activity);
        db.open();
        // Exactly one row is expected. Column 3 holds the name, column 6 the area code and number
        // joined by a hyphen, column 9 the city, and column 7 the value compared later with the
        // marker's latitude.
        assertEquals(1, db.count("tbladress", "zvziat_adress=0"));
        assertEquals("شعبه مرکزی", db.show(0, 3, "tbladress", "zvziat_adress=0"));
        assertEquals("021-66001122", db.show(0, 6, "tbladress", "zvziat_adress=0"));
        assertEquals("تهران", db.show(0, 9, "tbladress", "zvziat_adress=0"));
        double lan = Double.parseDouble(db.show(0, 7, "tbladress", "zvziat_adress=0"));
        db.close();

        AdressActivity again = Robolectric.buildActivity(AdressActivity.class).setup().get();
        // Three seconds give the new activity time to load saved rows before its markers are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        boolean shown = false;
        for (Marker marker : map(again).getMarkers()) {
            // A marker counts only if both its title and its exact stored latitude match.
            shown |= "شعبه مرکزی".equals(marker.getTitle()) && marker.getPosition().latitude == lan;
        }
        assertTrue("the saved row shows as a marker", shown);
    }

    @Test
    public void saveListsWhatIsMissing() {
        AdressActivity activity = Robolectric.buildActivity(AdressActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = activity.findViewById(R.id.err_address);
        // An empty form must list all seven missing items in err_address and keep the activity
        // open.
        activity.findViewById(R.id.button_sabt_adress).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        String all = error.getText().toString();
        for (String line : new String[]{"نام محل", "آدرس دقیق", "کد پستی", "تلفن ثابت", "استان", "شهر", "روی نقشه"}) {
            assertTrue(line, all.contains(line));
        }

        // A tap before a name is typed picks no point.
        tapMap(activity);
        assertEquals("نام مکان یا شعبه را تایب فرمایید", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.name_address_addshop, "انبار");
        type(activity, R.id.address_addshop, "جاده قدیم");
        type(activity, R.id.zipcode, "1111111111");
        type(activity, R.id.tell_addshop, "3333");
        // Province index 4 gives area code 031.
        pick((Spinner) activity.findViewById(R.id.spinner_ostan), 4);
        assertEquals("031", ((TextView) activity.findViewById(R.id.tell_code)).getText().toString());
        activity.findViewById(R.id.button_sabt_adress).performClick();
        // Once everything else is filled, only the city and map lines remain. Each starts with a
        // newline and " * ".
        assertEquals("\n * شهر مشخص نمایید\n * مکان را روی نقشه مشخص نمایید", error.getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
