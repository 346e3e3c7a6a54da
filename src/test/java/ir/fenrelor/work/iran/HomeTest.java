/*
 * Checks MainActivity's home screen against a WebService: four sections listing businesses, the ad
 * slider, taps that open Profile2Activity with the business id, and the connection-error dialog
 * whose buttons retry or open Wi-Fi settings. The test adds businesses with store, and the
 * province and city preferences decide which of them the home request returns. Before the lists
 * are read, layout runs a measure pass so the RecyclerViews create their rows.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Profile.Profile2Activity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebService;

/** Home's four sections and ad slider from page_home.php; a tap opens the profile; the error dialog retries. */
public class HomeTest extends ServiceTest {

    static int store(WebService ws, String name, String... more) {
        Map<String, String> b = map(more);
        // name and the fixed job are put after the extra pairs, so they override the same keys in
        // more; returns the id the service assigns.
        b.put("name_tejari", name);
        b.put("job", "فروشگاه");
        return ws.addBusiness(b);
    }

    /** Measures and lays out the activity's views, as a frame would, so lists create their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs give every nested list a fixed size, enough to create all the
        // rows these tests read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView sections(MainActivity activity) {
        // The sections list sits inside fragment2's view, so it can only be found once that
        // fragment has created its view.
        return activity.getFragmentManager().findFragmentById(R.id.fragment2).getView().findViewById(R.id.my_recycler_view);
    }

    @Test
    public void homeShowsSectionsAndSliderAndOpensProfiles() {
        int plain = store(ws, "نانوایی سنگک");
        int shop = store(ws, "داروخانه شفا");
        // Only shop gets logo bytes, so the other business falls back to no_image; shop comes
        // first in every section and is the slider's one page.
        ws.setLogo(shop, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // With both codes at 0 the home request returns both businesses.
        new Setting().Prefs_int_Write(RuntimeEnvironment.getApplication(), "CODEOSTAN", 0);
        new Setting().Prefs_int_Write(RuntimeEnvironment.getApplication(), "CODESHAHR", 0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        await(() -> sections(activity).getAdapter().getItemCount() == 4);
        layout(activity);

        RecyclerView list = sections(activity);
        String[] titles = {"آخرین حراجی ها", "پر بازدیدکنندگان", "تازه پیوسته ها", "بیشترین پسندیده ها"};
        for (int i = 0; i < 4; i++) {
            View section = list.getChildAt(i);
            assertEquals(titles[i], text(section, R.id.itemTitle));
            RecyclerView items = section.findViewById(R.id.recycler_view_list);
            assertEquals(2, items.getChildCount());
            assertEquals("داروخانه شفا", text(items.getChildAt(0), R.id.tvTitle));
            assertEquals("نانوایی سنگک", text(items.getChildAt(1), R.id.tvTitle));
        }
        // The second row of the first section is the business without a logo, so its image must
        // come from the no_image resource.
        ImageView noLogo = ((RecyclerView) list.getChildAt(0).findViewById(R.id.recycler_view_list)).getChildAt(1).findViewById(R.id.itemImage);
        await(() -> noLogo.getDrawable() != null);
        assertEquals(R.drawable.no_image, shadowOf(noLogo.getDrawable()).getCreatedFromResId());
        ((RecyclerView) list.getChildAt(1).findViewById(R.id.recycler_view_list)).getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Profile2Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("" + plain, opened.getStringExtra("strID"));

        ViewPagerEx pager = activity.findViewById(R.id.daimajia_slider_viewpager);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slider).getVisibility());
        assertEquals(1, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        // The slider's single page opens the profile of the business with a logo.
        pager.getChildAt(0).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Profile2Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("" + shop, opened.getStringExtra("strID"));
    }

    @Test
    public void stoppedServiceShowsErrorAndRetryAsksAgain() {
        int port = ws.port();
        ws.stop();
        new Setting().Prefs_int_Write(RuntimeEnvironment.getApplication(), "CODEOSTAN", 8);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With the service stopped, the home request fails and the error dialog appears while the
        // sections stay empty.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("خطا در اتصال", text(dialog.getWindow().getDecorView(), R.id.textView_payam_titr));
        assertEquals(0, sections(activity).getAdapter().getItemCount());
        // The thread count taken now must be unchanged after the retry, so the retry adds no
        // Volley threads.
        long threads = volleyThreads();

        // A service on the same port holds businesses in provinces 8 and 5; with CODEOSTAN 8 only
        // the first appears after the retry.
        ws = new WebService(port);
        ws.start();
        store(ws, "نانوایی سنگک", "ostan", "8");
        store(ws, "نانوایی دور", "ostan", "5");
        // The dialog's second button dismisses it and asks for the home data again.
        dialog.findViewById(R.id.button_payam_ok2).performClick();
        assertFalse(dialog.isShowing());
        await(() -> sections(activity).getAdapter().getItemCount() == 4);
        layout(activity);
        RecyclerView items = sections(activity).getChildAt(0).findViewById(R.id.recycler_view_list);
        assertEquals(1, items.getChildCount());
        assertEquals("نانوایی سنگک", text(items.getChildAt(0), R.id.tvTitle));
        assertEquals(threads, volleyThreads());

        // A device without the Settings app's own Wi-Fi class opens the public Wi-Fi settings.
        ws.stop();
        // With checkActivities on, starting an intent that no activity handles fails, so only the
        // Wi-Fi settings action registered here can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName wifi = new ComponentName("com.example.settings", "com.example.settings.Wifi");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wifi);
        IntentFilter filter = new IntentFilter(Settings.ACTION_WIFI_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wifi, filter);
        // Selecting home again runs the request against the stopped service and shows a new
        // dialog, whose first button opens Wi-Fi settings.
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_home));
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_payam_ok).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
