/*
 * Opens Profile2Activity under Robolectric, either from a given intent or from a business id
 * passed as the "strID" extra. Before each test it clears the activity's static id_asnaf and
 * userasnaf. The helpers all act on the last profile that open built, so open must run first.
 */
package ir.fenrelor.work.iran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import ir.fenrelor.work.iran.Profile.Profile2Activity;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Stores a business and opens its profile as a user does; the tabs are clicked on the bottom bar. */
public abstract class ProfileFlow extends ServiceTest {
    protected Profile2Activity profile;

    @Before
    public void newProcess() {
        // The profile keeps its keys in statics; a fresh start of the app has none.
        Profile2Activity.id_asnaf = null;
        Profile2Activity.userasnaf = null;
    }

    protected Profile2Activity open(Intent intent) {
        profile = Robolectric.buildActivity(Profile2Activity.class, intent).setup().get();
        // open returns only after the profile has inflated its user-name view, which the tests
        // read straight away.
        await(() -> profile.findViewById(R.id.txt_user_name) != null);
        return profile;
    }

    protected Profile2Activity open(int id) {
        // The id goes in as a string extra; for example, 7 becomes "7".
        return open(new Intent(RuntimeEnvironment.getApplication(), Profile2Activity.class).putExtra("strID", "" + id));
    }

    protected void tab(int id) {
        profile.findViewById(id).performClick();
        // Clicking a bottom-bar tab queues a fragment change, and idling the main looper commits
        // it before shown() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return profile.getFragmentManager().findFragmentById(R.id.fragment1);
    }

    protected String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
