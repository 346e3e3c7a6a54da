/*
 * Tests the launch sequence: the splash screen opens WelcomeActivity on a delayed timer or at once
 * on back, and WelcomeActivity forwards to MainActivity. Each test drives the main looper by hand,
 * so a delayed post only runs when idleFor reaches its time. A business is stored on the fake web
 * service first, so the home screen has server data to load after the hand-over. The splash also
 * seeds a local category table, and a second launch must not add the rows again.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import ir.fenrelor.work.iran.Fragement.Fragment_Home;
import ir.fenrelor.work.iran.Welcome.WelcomeActivity;
import ir.fenrelor.work.iran.database.dbhandler;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash seeds tbldaste, then opens WelcomeActivity, which opens the drawer home. */
public class LaunchTest extends ServiceTest {

    @Test
    public void splashHandsOverToHome() {
        // Stored before any activity starts, so the home screen's later request finds this
        // business.
        HomeTest.store(ws, "نانوایی سنگک");
        FullscreenActivity splash = Robolectric.setupActivity(FullscreenActivity.class);
        // The splash only schedules its hand-over on the looper, so right after setup nothing has
        // been started.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        // Ten seconds of looper time runs the splash's delayed post, which starts WelcomeActivity
        // and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // WelcomeActivity is built from the exact intent the splash sent, so it sees the same
        // extras and action that a real launch would deliver.
        WelcomeActivity step = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        Intent main = shadowOf(step).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment2) instanceof Fragment_Home);
        RecyclerView sections = home.findViewById(R.id.my_recycler_view);
        // The section list fills after an asynchronous load, so the count is polled instead of
        // read once.
        await(() -> sections.getAdapter().getItemCount() == 4);
    }

    @Test
    public void twoLaunchesSeedTheCategoriesOnce() {
        // Two full launches against the same database; the count of 5 below shows that the second
        // launch did not insert the seed rows again.
        Robolectric.setupActivity(FullscreenActivity.class);
        FullscreenActivity splash = Robolectric.setupActivity(FullscreenActivity.class);
        dbhandler db = new dbhandler(splash);
        db.open();
        Cursor names = db.getSuggestionse("");
        assertEquals(5, names.getCount());
        names.close();
        db.close();
    }

    @Test
    public void backOnTheSplashOpensWelcomeAtOnce() {
        FullscreenActivity splash = Robolectric.setupActivity(FullscreenActivity.class);
        // Back before the timer fires skips the wait and starts WelcomeActivity at once.
        splash.onBackPressed();
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Idling past the timer proves that the delayed post does not open WelcomeActivity a
        // second time after back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse("the timer opens nothing more", shadowOf(splash).getNextStartedActivity() != null);
    }
}
