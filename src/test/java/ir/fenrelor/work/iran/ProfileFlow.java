package ir.fenrelor.work.iran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Profile.Profile2Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 6: stores a business and opens its profile as a user does; the tabs are clicked on the bottom bar. */
public abstract class ProfileFlow extends ServiceTest {
    protected Profile2Activity profile;

    @Before
    public void newProcess() {
        // The profile keeps its keys in statics; a fresh start of the app has none.
        Profile2Activity.id_asnaf = null;
        Profile2Activity.userasnaf = null;
    }

    protected static Map<String, String> map(String... pairs) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    protected void logIn(int idUser, String mobail) {
        Setting s = new Setting();
        s.Prefs_Boolean_Write(RuntimeEnvironment.getApplication(), "LOGIN", true);
        s.Prefs_int_Write(RuntimeEnvironment.getApplication(), "IDUSER", idUser);
        s.Prefs_String_Write(RuntimeEnvironment.getApplication(), "MOBAIL", mobail);
        MainActivity.mobail = mobail;
    }

    protected Profile2Activity open(Intent intent) {
        profile = Robolectric.buildActivity(Profile2Activity.class, intent).setup().get();
        await(() -> profile.findViewById(R.id.txt_user_name) != null);
        return profile;
    }

    protected Profile2Activity open(int id) {
        return open(new Intent(RuntimeEnvironment.getApplication(), Profile2Activity.class).putExtra("strID", "" + id));
    }

    protected void tab(int id) {
        profile.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return profile.getFragmentManager().findFragmentById(R.id.fragment1);
    }

    protected String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
