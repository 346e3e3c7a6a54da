/*
 * Robolectric tests for the category browser in MainActivity's fragment2. The nav_camera drawer
 * item shows a grid of top categories, and a tile loads that level's subcategories and businesses.
 * A subcategory row narrows the business list, a business row opens Profile2Activity, and the root
 * breadcrumb returns to the grid. Businesses are seeded into ws with HomeTest.store, using
 * province and city codes that match or miss the CODEOSTAN and CODESHAHR preferences.
 */
package ir.fenrelor.work.iran;

import static ir.fenrelor.work.iran.HomeTest.layout;
import static ir.fenrelor.work.iran.HomeTest.store;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Profile.Profile2Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebService;

/** The nav_camera category grid, agahi.php levels with paged businesses, the ad card and the breadcrumb. */
public class BrowseTest extends ServiceTest {
    private MainActivity activity;

    private View find(int id) {
        // The fragment is looked up on every call, because reopening the browser can put a new
        // fragment in fragment2 and leave older view references stale.
        return activity.getFragmentManager().findFragmentById(R.id.fragment2).getView().findViewById(id);
    }

    private List<String> titles(int list) {
        // Laying out first makes the RecyclerView create its rows. Only laid-out rows are read,
        // which covers the short lists used here.
        layout(activity);
        RecyclerView rv = (RecyclerView) find(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.title_item)).getText().toString());
        }
        return out;
    }

    /** A finger down and up on a row, which the fragment's RecyclerItemClickListener reads. */
    private void tap(int list, int row) {
        layout(activity);
        RecyclerView rv = (RecyclerView) find(list);
        View child = rv.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        float x = child.getLeft() + 2, y = child.getTop() + 2;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        await(() -> true);
    }

    private String breadcrumb(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void openBrowse() {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_camera));
        // The grid becoming visible marks the top level as loaded.
        await(() -> find(R.id.grid_view).getVisibility() == View.VISIBLE);
    }

    private void tapTile(int position) {
        layout(activity);
        GridView grid = (GridView) find(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // A tile counts as opened once the grid and the main progress bar are gone, and then the
        // list's own progress bar is gone too.
        await(() -> find(R.id.grid_view).getVisibility() == View.GONE && find(R.id.progress_bar).getVisibility() == View.GONE);
        await(() -> find(R.id.progress_bar_RecyclerView).getVisibility() == View.GONE);
    }

    @Test
    public void browseCategoriesPagesAndBreadcrumb() {
        new Setting().Prefs_int_Write(RuntimeEnvironment.getApplication(), "CODEOSTAN", 8);
        new Setting().Prefs_int_Write(RuntimeEnvironment.getApplication(), "CODESHAHR", 3);
        // With preferences 8 and 3, these two stores must stay out of the medical list: one is in
        // city 4, the other in category 2.
        store(ws, "مطب دور", "daste_1", "1", "ostan", "8", "shahr", "4");
        store(ws, "پوشاک شهر", "daste_1", "2", "ostan", "8", "shahr", "3");
        List<String> medical = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            store(ws, "درمانگاه " + i, "daste_1", "1", "ostan", "8", "shahr", "3");
            // Each new store goes to the front, so the expected order is newest first.
            medical.add(0, "درمانگاه " + i);
        }
        int doctor = store(ws, "دکتر رضایی", "daste_1", "1", "daste_2", "19", "ostan", "8", "shahr", "3");
        int dentist = store(ws, "دندانپزشکی لبخند", "daste_1", "1", "daste_2", "19", "ostan", "8", "shahr", "3");
        // Only the dentist gets a logo, and the ad card's image must open that business.
        ws.setLogo(dentist, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The two stores with daste_2 19, added last, come before the others, newest first.
        medical.addAll(0, Arrays.asList("دندانپزشکی لبخند", "دکتر رضایی"));
        openBrowse();
        layout(activity);
        GridView grid = (GridView) find(R.id.grid_view);
        // There are 18 tiles. Only the first three are read as laid-out children, and the last one
        // is built through the adapter directly because it may not be laid out.
        assertEquals(18, grid.getAdapter().getCount());
        String[] some = {"پزشکی و سلامت", "پوشاک", "آرایشی و بهداشتی"};
        for (int i = 0; i < 3; i++) {
            assertEquals(some[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_label)).getText().toString());
        }
        assertEquals("سایر", ((TextView) grid.getAdapter().getView(17, null, grid).findViewById(R.id.grid_item_label)).getText().toString());

        tapTile(0);
        assertEquals(View.GONE, find(R.id.grid_view).getVisibility());
        assertEquals("پزشکی و سلامت", breadcrumb(R.id.dastebandi1));
        assertEquals(Arrays.asList("پزشکان", "داروخانه", "آزمایشگاه"), titles(R.id.recycler_view_group));
        assertEquals(medical, titles(R.id.recycler_view_item));
        await(() -> find(R.id.cardview_tabligh).getVisibility() == View.VISIBLE);
        find(R.id.imageView_test).performClick();
        assertEquals("" + dentist, shadowOf(activity).getNextStartedActivity().getStringExtra("strID"));

        // The count from volleyThreads must be unchanged after drilling into a subcategory.
        long threads = volleyThreads();
        tap(R.id.recycler_view_group, 0);
        // Tapping the first group row leaves only the two stores with daste_2 19 and adds a second
        // breadcrumb level.
        await(() -> titles(R.id.recycler_view_item).size() == 2);
        assertEquals(threads, volleyThreads());
        assertEquals("پزشکی و سلامت", breadcrumb(R.id.dastebandi1));
        assertEquals("پزشکان", breadcrumb(R.id.dastebandi2));
        assertEquals(Arrays.asList("دندانپزشکی", "چشم پزشکی"), titles(R.id.recycler_view_group));
        assertEquals(Arrays.asList("دندانپزشکی لبخند", "دکتر رضایی"), titles(R.id.recycler_view_item));

        // Row 1 is the doctor, because the dentist was added after it and sorts first.
        tap(R.id.recycler_view_item, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Profile2Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("" + doctor, opened.getStringExtra("strID"));

        // The root breadcrumb returns to the grid and hides both the level crumb and the group
        // list.
        find(R.id.dastebandi).performClick();
        await(() -> find(R.id.grid_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(R.id.dastebandi1).getVisibility());
        assertEquals(View.GONE, find(R.id.recycler_view_group).getVisibility());
    }

    @Test
    public void failedLevelShowsErrorAndRetryLoadsIt() {
        // The port is kept so a new server can be started at the same address after ws.stop.
        int port = ws.port();
        openBrowse();
        ws.stop();
        layout(activity);
        GridView grid = (GridView) find(R.id.grid_view);
        // A level left for the drawer's categories before its request fails shows nothing.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Pending fragment transactions are run before and after reselecting nav_camera, so the
        // grid found next belongs to the fragment now shown.
        activity.getFragmentManager().executePendingTransactions();
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_camera));
        activity.getFragmentManager().executePendingTransactions();
        layout(activity);
        grid = (GridView) find(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // The second tile's request fails against the stopped server and must show the connection
        // error dialog.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("خطا در اتصال", ((TextView) dialog.findViewById(R.id.textView_payam_titr)).getText().toString());

        ws = new WebService(port);
        ws.start();
        // Only one store is seeded on the restarted server, so the retried level lists exactly one
        // business.
        store(ws, "پوشاک شهر", "daste_1", "2");
        // The dialog's OK button retries the same level, which now loads category 2's groups and
        // that store.
        dialog.findViewById(R.id.button_payam_ok2).performClick();
        await(() -> titles(R.id.recycler_view_item).size() == 1);
        assertEquals(Arrays.asList("پوشاک مردانه", "پوشاک زنانه"), titles(R.id.recycler_view_group));
        assertEquals("پوشاک شهر", titles(R.id.recycler_view_item).get(0));
    }
}
