/*
 * Base of these Robolectric tests. Before each test it starts a WebService on port 0 and points
 * MainActivity's static Url at it. It also resets MainActivity's other statics, which would
 * otherwise carry over from earlier tests in the same process, and it stops the service after each
 * test. The helpers build string maps, write the login preferences, count Volley network threads
 * and poll the main looper until a condition holds.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import ir.fenrelor.work.iran.Class.Setting;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebService;

/** Starts the web-service replacement on a free port of 127.0.0.1 and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    protected WebService ws;

    @Before
    public void startService() {
        // With port 0, a free port is chosen, and ws.url() then reports the actual address.
        ws = new WebService(0);
        ws.start();
        MainActivity.Url = ws.url();
        // These statics live as long as the process, so each test starts from the same values.
        MainActivity.makan = 0;
        MainActivity.id_daste_asli = 0;
        MainActivity.id_asnaf = 0;
        MainActivity.id_customer = 0;
        MainActivity.OstanYaShahr = true;
    }

    @After
    public void stopService() {
        ws.stop();
    }

    /** Volley's network threads alive now: each new request queue adds four. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    protected static Map<String, String> map(String... pairs) {
        Map<String, String> m = new HashMap<>();
        // Reads the arguments as key and value pairs. An odd count throws on the last key, and a
        // repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    /** Saves the preferences the app keeps for a logged-in user. */
    protected void logIn(int idUser, String mobail) {
        Setting s = new Setting();
        s.Prefs_Boolean_Write(RuntimeEnvironment.getApplication(), "LOGIN", true);
        s.Prefs_int_Write(RuntimeEnvironment.getApplication(), "IDUSER", idUser);
        s.Prefs_String_Write(RuntimeEnvironment.getApplication(), "MOBAIL", mobail);
        // Sets both the preferences and the static MainActivity.mobail. A test that wants only the
        // preferences clears the static afterwards.
        MainActivity.mobail = mobail;
    }

    /** Idles the main looper, where Volley delivers its answers, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Polls for up to 30 s of wall time. Each round runs the tasks posted to the main looper,
        // checks the condition, then sleeps 20 ms so the network threads can progress. One last
        // check after the deadline yields the failure message.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
