/*
 * Robolectric tests that drive real screens and fragments against the web service ws inherited
 * from ServiceTest. Each test seeds ws with businesses, users and comments, then checks what the
 * views show. The static helpers do what Robolectric does not do by itself. layout forces a 480 by
 * 800 measure and layout pass and drains the main looper, host attaches a platform Fragment to a
 * bare Activity, and tap sends a down and up pair onto a row.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.Preference;
import ir.fenrelor.work.iran.Class.aghahi;
import ir.fenrelor.work.iran.Fragement.SabtAagahi.SabteAgahi;
import ir.fenrelor.work.iran.RecyclerView.Fragment_item1;
import ir.fenrelor.work.iran.RecyclerView.Fragment_item2;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The listing form, the ad title screen, the ad lists, Preference and the chat screen. */
public class AdScreensTest extends ServiceTest {

    /**
     * An explicit measure and layout pass is what makes the RecyclerView create rows for
     * getChildAt. Idling the looper afterwards runs work posted during layout.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Activity host(Fragment fragment) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // commitNow attaches the fragment synchronously, so fragment.getView() can be used as soon
        // as host returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static void tap(RecyclerView list, View row) {
        // A point 5 pixels inside the row's top-left corner falls within that row, so
        // findChildViewUnder resolves it. The 50 ms between down and up keeps the pair short
        // enough to count as a tap.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Adds a business in category 9 and one user who rates it, so the rating shown is the given
     * value. The user's mobile number and username embed the business id to stay unique across
     * calls.
     */
    private int business(String name, String matn, int visit, int rating) {
        int id = ws.addBusiness(map("name_tejari", name, "matn", matn, "visit", "" + visit, "daste_1", "9"));
        ws.addComment(ws.addUser(map("mobail", "0912000000" + id, "username", "rater" + id, "password", "secret1")), id, "خوب", rating, 1500000000L);
        return id;
    }

    @Test
    public void aghahiSendsItsFilters() {
        // The five arguments must reach agahi.php as Ctiy, daste1, daste2, daste3 and show, in
        // that order. The request is sent asynchronously, hence the await.
        new aghahi().add_aghahi(RuntimeEnvironment.getApplication(), "3", "9", "19", "0", "1");
        await(() -> ws.lastParams("fenrelor/webservice/agahi.php") != null);
        assertEquals(map("Ctiy", "3", "daste1", "9", "daste2", "19", "daste3", "0", "show", "1"), ws.lastParams("fenrelor/webservice/agahi.php"));
    }

    @Test
    public void listingFormShowsEachPanelAndFillsCities() {
        SabteAgahi activity = Robolectric.setupActivity(SabteAgahi.class);
        layout(activity);
        assertEquals("ثبت رایگان آگهی", text(activity.getWindow().getDecorView(), R.id.toolbar_onvan));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.editText_tamas_tel));
        Spinner moamele = activity.findViewById(R.id.spinner_sabtagahi);
        // Panels are listed in spinner order. Selecting index i must show panel i and hide the
        // previous one with INVISIBLE, not GONE.
        int[] panels = {R.id.forosh, R.id.rahne, R.id.rahne_ejare, R.id.pishforosh, R.id.moavezeh,
                R.id.ejareMovaghat, R.id.MosharekatDarSakht};
        for (int i = 0; i < panels.length; i++) {
            moamele.setSelection(i);
            layout(activity);
            assertEquals(View.VISIBLE, activity.findViewById(panels[i]).getVisibility());
            if (i > 0) {
                assertEquals(View.INVISIBLE, activity.findViewById(panels[i - 1]).getVisibility());
            }
        }

        Spinner ostan = activity.findViewById(R.id.spinner_ostan_forosh);
        Spinner shahr = activity.findViewById(R.id.spinner_shahr_forosh);
        // With the default province, the city spinner has five entries. The province at index 7,
        // whose label begins with a space, offers a single empty city.
        assertEquals("اصفهان", ostan.getSelectedItem());
        assertEquals(5, shahr.getCount());
        assertEquals("شاهین شهر", shahr.getItemAtPosition(4));
        ostan.setSelection(7);
        layout(activity);
        assertEquals(" تهران", ostan.getSelectedItem());
        assertEquals(1, shahr.getCount());
        assertEquals("", shahr.getItemAtPosition(0));
    }

    @Test
    public void adTitleScreenShowsTheTitle() {
        Intent intent = new Intent().putExtra("ID", "12").putExtra("TitleName", "آپارتمان ۸۰ متری");
        // The title comes from the TitleName extra; ID is passed as well but is not checked here.
        Activity_show_aghahi_kilik activity = Robolectric.buildActivity(Activity_show_aghahi_kilik.class, intent).setup().get();
        assertEquals("آپارتمان ۸۰ متری", text(activity.getWindow().getDecorView(), R.id.txt_kilik_1));
    }

    @Test
    public void firstAdListShowsBusinessesAndTheTitleOnADoubleTap() {
        business("نانوایی سنگک", "نان تازه", 12, 4);
        business("قصابی امین", "گوشت گرم", 30, 2);
        Fragment_item1 fragment = new Fragment_item1();
        Activity activity = host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        layout(activity);
        // The business added second is expected in the first row and the first one below it.
        View row = list.getChildAt(0);
        assertEquals("قصابی امین", text(row, R.id.title_item));
        // The text may be padded with spaces and U+2060 word joiners, so both are stripped before
        // comparing.
        assertEquals("گوشت گرم", text(row, R.id.text_item).trim().replace("\u2060", ""));
        assertEquals(2f, ((RatingBar) row.findViewById(R.id.rating_item)).getRating(), 0f);
        assertEquals("بازدید : 30", text(row, R.id.visit_text));
        assertEquals("نانوایی سنگک", text(list.getChildAt(1), R.id.title_item));
        assertEquals("بازدید : 12", text(list.getChildAt(1), R.id.visit_text));

        // Five seconds pass first so earlier touches cannot pair with the taps below. One tap
        // shows no toast, while a second tap on the same row 500 ms later shows the business name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(list, list.getChildAt(1));
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(list, list.getChildAt(1));
        assertEquals("نانوایی سنگک", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondAdListShowsCategoriesAndBusinesses() {
        business("نانوایی سنگک", "نان تازه", 12, 4);
        Fragment_item2 fragment = new Fragment_item2();
        Activity activity = host(fragment);
        RecyclerView items = fragment.getView().findViewById(R.id.recycler_viewitem);
        await(() -> items.getAdapter() != null);
        layout(activity);
        RecyclerView groups = fragment.getView().findViewById(R.id.recycler_view);
        // One seeded business gives exactly one group row and one item row, carrying the rating
        // and visit count passed to business().
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("مواد غذایی", text(groups.getChildAt(0), R.id.title_item));
        assertEquals("نانوایی سنگک", text(items.getChildAt(0), R.id.title_item));
        assertEquals(4f, ((RatingBar) items.getChildAt(0).findViewById(R.id.rating_item)).getRating(), 0f);
        assertEquals("بازدید : 12", text(items.getChildAt(0), R.id.visit_text));
    }

    @Test
    public void adListsToastWhenTheAnswerIsNot200() {
        // Pointing Url at the server's moved/ path makes the fragments' requests get a non-200
        // answer, and each fragment must then show the network toast.
        MainActivity.Url = ws.url() + "moved/";
        host(new Fragment_item1());
        await(() -> "لطفا شبکه را چک کنید".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the first toast keeps the second await from passing on it.
        ShadowToast.reset();
        host(new Fragment_item2());
        await(() -> "لطفا شبکه را چک کنید".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void preferenceOpensAndNavChatOpensChat() {
        // Preference only needs to start and stay open.
        Preference preference = Robolectric.setupActivity(Preference.class);
        assertFalse(preference.isFinishing());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // performIdentifierAction runs the drawer item through MainActivity's handler. The chat
        // screen is then built from the exact intent MainActivity started.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_chat, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
        ActivityChat screen = Robolectric.buildActivity(ActivityChat.class, chat).setup().get();
        assertFalse(screen.isFinishing());
    }
}
