/*
 * Tests the profile's web-service tab, whose behaviour follows the dastor of the business's first
 * webservice entry. With dastor 1 it loads the entry's url in a WebView. With 2 it builds a form
 * from method1 to method5 and posts it. With 3 it fetches a JSON list into a grid, where a tap
 * loads the next entry's list. Each test stores entries through shop and logs in with MOBILE so
 * that requests carry mobail, then opens the profile and clicks tab_webservice. Without a login,
 * the tab shows Fragment_Mobile instead.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import ir.fenrelor.work.iran.Fragement.Fragment_Mobile;
import ir.fenrelor.work.iran.Fragement.Fragment_porfile_webservice_url;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

/** The profile's web-service tab by its first entry's dastor. */
public class ProfileWebServiceTest extends ProfileFlow {
    private static final String MOBILE = "09124445566";

    /**
     * Entries are added in the order given. The first decides what the tab shows, and the next is
     * the one a tap in the dastor-3 list loads.
     */
    private int shop(Map<String, String>... entries) {
        int id = ws.addBusiness(map("name_tejari", "کافه نقره", "userasnaf", "noghre"));
        for (Map<String, String> e : entries) ws.addEntry(id, "webservice", e);
        return id;
    }

    private String base() {
        return "http://" + ws.url();
    }

    private RecyclerView recycler() {
        return (RecyclerView) profile.findViewById(R.id.recycler_view_group_webservice);
    }

    /**
     * Reads from the RecyclerView's laid-out child i, so the looper must have been idled long
     * enough for layout to run first.
     */
    private String title(int i) {
        return ((TextView) recycler().getChildAt(i).findViewById(R.id.title_item)).getText().toString();
    }

    @Test
    public void dastorOneLoadsTheUrlWithItsZoom() {
        logIn(5, MOBILE);
        // With method1 set to "false", the WebView ends up with built-in zoom controls and zoom
        // support both off.
        open(shop(map("name", "منو", "dastor", "1", "url", base() + "menu.html", "method1", "false", "method2", "120")));
        tab(R.id.tab_webservice);
        WebView web = (WebView) profile.findViewById(R.id.web_porfil);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.website).getVisibility());
        assertEquals(base() + "menu.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getBuiltInZoomControls());
        assertFalse(web.getSettings().supportZoom());
    }

    @Test
    public void dastorTwoPostsTheForm() {
        // The service's canned answer to reserve.php lets the post complete, so the progress
        // dialog can close.
        ws.putFile("reserve.php", "{\"result\":\"true\",\"list\":[\"ok\"]}".getBytes(StandardCharsets.UTF_8));
        logIn(5, MOBILE);
        // The non-empty method1 and method2 become the hints of the first two input layouts, and
        // the empty method3 to method5 hide theirs. "text" and "button" become the form's label
        // and button text.
        open(shop(map("name", "رزرو", "dastor", "2", "url", base() + "reserve.php", "method1", "نام", "method2", "تعداد نفرات",
                "method3", "", "method4", "", "method5", "", "text", "رزرو میز", "button", "ثبت")));
        tab(R.id.tab_webservice);
        assertEquals("رزرو میز", text(R.id.textView_method));
        assertEquals("نام", ((TextInputLayout) profile.findViewById(R.id.textInputLayout1)).getHint().toString());
        assertEquals("تعداد نفرات", ((TextInputLayout) profile.findViewById(R.id.textInputLayout2)).getHint().toString());
        for (int hidden : new int[]{R.id.textInputLayout3, R.id.textInputLayout4, R.id.textInputLayout5}) {
            assertEquals(View.GONE, profile.findViewById(hidden).getVisibility());
        }
        assertEquals("ثبت", text(R.id.button_webservice));
        ((EditText) profile.findViewById(R.id.editText_method1)).setText("علی");
        ((EditText) profile.findViewById(R.id.editText_method2)).setText("4");
        profile.findViewById(R.id.button_webservice).performClick();
        // Waiting only for the params would let the asserts run while the answer is still being
        // handled. The dialog check also waits until the app has processed the response.
        await(() -> ws.lastParams("reserve.php") != null && !ShadowProgressDialog.getLatestDialog().isShowing());
        Map<String, String> sent = ws.lastParams("reserve.php");
        assertEquals(MOBILE, sent.get("mobail"));
        assertEquals("علی", sent.get("method1"));
        assertEquals("4", sent.get("method2"));
        // The hidden fields are still posted, each as an empty string.
        assertEquals("", sent.get("method3"));
    }

    @Test
    public void dastorThreeListsAndATapOpensTheNextList() {
        // Row 7 has theme "group" and row 8 has theme "item". Each row's theme picks its layout,
        // and method2 supplies its title.
        ws.putFile("groups.json", ("{\"method\":[{\"id\":\"7\",\"theme\":\"group\",\"method2\":\"نوشیدنی\"},"
                + "{\"id\":\"8\",\"theme\":\"item\",\"method2\":\"کیک\"}]}").getBytes(StandardCharsets.UTF_8));
        ws.putFile("cakes.json", "{\"method\":[{\"id\":\"80\",\"method2\":\"چیزکیک\"}]}".getBytes(StandardCharsets.UTF_8));
        logIn(5, MOBILE);
        MainActivity.mobail = null; // opened from a link in a fresh process: MainActivity has not run
        open(shop(map("name", "منو", "dastor", "3", "url", base() + "groups.json", "method2", "item", "method3", "2", "method4", "2", "method5", "4"),
                map("name", "اقلام", "dastor", "3", "url", base() + "cakes.json")));
        tab(R.id.tab_webservice);
        await(() -> shown() instanceof Fragment_porfile_webservice_url && recycler().getAdapter().getItemCount() == 2);
        // The list request carries the mobile number even though MainActivity.mobail is null,
        // since it is still saved in preferences.
        assertEquals(MOBILE, ws.lastParams("groups.json").get("mobail"));
        assertEquals(2, ((GridLayoutManager) recycler().getLayoutManager()).getSpanCount());
        // Running the looper clock forward lets the RecyclerView lay out its rows, so getChildAt
        // returns them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("نوشیدنی", title(0));
        assertEquals("کیک", title(1));
        // Each row has its own theme's layout: a group row shows no logo, an item row does.
        assertEquals(View.GONE, recycler().getChildAt(0).findViewById(R.id.thumbnail).getVisibility());
        assertEquals(View.VISIBLE, recycler().getChildAt(1).findViewById(R.id.thumbnail).getVisibility());

        tapRow(1);
        await(() -> ws.lastParams("cakes.json") != null && recycler().getAdapter().getItemCount() == 1);
        // The tap posts the tapped row's id, 8, to the second entry's url.
        assertEquals("8", ws.lastParams("cakes.json").get("id"));
        assertEquals(MOBILE, ws.lastParams("cakes.json").get("mobail"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("چیزکیک", title(0));

        // A tap on the last entry's list opens that entry again with the tapped id.
        tapRow(0);
        await(() -> "80".equals(ws.lastParams("cakes.json").get("id")) && recycler().getAdapter().getItemCount() == 1);
    }

    /**
     * Taps row i by dispatching a DOWN, then an UP 50 ms later in event time, at the row's centre.
     * The events go to the RecyclerView itself, whose coordinate space getLeft and getTop share,
     * so any touch handling on the list sees a real tap at that position.
     */
    private void tapRow(int i) {
        View row = recycler().getChildAt(i);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void loggedOutTabAsksForTheMobile() {
        open(shop(map("name", "منو", "dastor", "1", "url", base() + "menu.html")));
        tab(R.id.tab_webservice);
        assertTrue(shown() instanceof Fragment_Mobile);
        // The mobile fragment is handed the argument "Freagment" with the value "webserice", and
        // both strings must match the app's spelling exactly.
        assertEquals("webserice", shown().getArguments().getString("Freagment"));
    }
}
