package ir.fenrelor.work.iran;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebService;

/** Starts the web-service replacement on a free port of 127.0.0.1 and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    protected WebService ws;

    @Before
    public void startService() {
        ws = new WebService(0);
        ws.start();
        MainActivity.Url = ws.url();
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

    /** Idles the main looper, where Volley delivers its answers, until the condition holds. */
    public static void await(BooleanSupplier condition) {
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
