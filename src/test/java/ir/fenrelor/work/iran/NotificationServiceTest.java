/*
 * Tests the notification service: it is started by MainActivity and at boot, it polls the fake web
 * service, posts unread notifications, reports them as read, and skips polls while offline.
 * Manifest receivers are called directly, so the boot broadcast and connectivity changes reach
 * NetworkReceiver, which keeps connectivity state in the static NetworkReceiver.network. The
 * service's poll thread posts to the main looper about every ten seconds. awaitPoll waits on real
 * time until such a post is queued, without running it, so a test can change state between polls.
 * The @After hook resets the network flag because the thread outlives each test.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.Service.Notification;
import ir.fenrelor.work.iran.ServiceReceiver.NetworkReceiver;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The notification service, its start at boot and from MainActivity, and NetworkReceiver. */
public class NotificationServiceTest extends ServiceTest {
    /**
     * Robolectric's application, also used as the context passed to the receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The service's polling thread outlives the test; without network its polls ask nothing. */
    @After
    public void noNetwork() {
        NetworkReceiver.network = false;
    }

    /**
     * Delivers a broadcast to the receivers the manifest declares for it, as the system does.
     * Robolectric registers no manifest receivers here (its config names the resource archive only).
     */
    private void broadcast(Intent intent) throws Exception {
        // The receiver class is instantiated by reflection, so every receiver declared in the
        // manifest needs a public no-argument constructor.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    /**
     * Sets the active network to the given state and then broadcasts the change, so
     * NetworkReceiver updates NetworkReceiver.network. DetailedState is looked up by the State's
     * name, which works for CONNECTED and DISCONNECTED because both enums define those names.
     */
    private void connectivity(NetworkInfo.State state) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Everything posted so far, read through the shadow notification manager.
     */
    private List<android.app.Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt during the sleep fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** Waits for the service's next 10-second poll to reach the main looper, without running it. */
    private static void awaitPoll() {
        // The 15-second limit is longer than the 10-second poll period, so one poll always falls
        // within the window. The loop returns as soon as the looper has queued work, and it does
        // not run that work.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no poll came", System.currentTimeMillis() < end);
            pause();
        }
    }

    private Map<String, String> notification(String title, String text, String farman) {
        // The server's field names are used as they stand; dastor is always "1".
        return map("title", title, "detils", text, "farman", farman, "dastor", "1");
    }

    @Test
    public void bootStartsTheServiceWhichPostsAnUnreadNotificationOnce() throws Exception {
        // When logged out, the service identifies itself as "@" followed by the device id, so the
        // notification below is stored for "@356938035643809".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Robolectric.setupActivity(MainActivity.class);
        // Setting up MainActivity starts the service itself; this consumes that start before
        // checking the one caused by the boot broadcast.
        assertEquals(Notification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Notification.class.getName(), start.getComponent().getClassName());

        int id = ws.addNotification("@356938035643809", notification("تخفیف ویژه", "تا پایان هفته", "5"));
        connectivity(NetworkInfo.State.CONNECTED);
        assertTrue(NetworkReceiver.network);
        // The service is built from the boot's start intent and receives one start command, as the
        // system would deliver it.
        Robolectric.buildService(Notification.class, start).create().startCommand(0, 1);
        await(() -> !posted().isEmpty());
        android.app.Notification shown = posted().get(0);
        assertEquals("تخفیف ویژه", shadowOf(shown).getContentTitle().toString());
        assertEquals("تا پایان هفته", shadowOf(shown).getContentText().toString());
        // The poll sends the app's version code as the "version" parameter.
        assertEquals("the versionCode", "1", ws.lastParams("notification.php").get("version"));

        // Tapping the notification opens the profile named by its farman value, here "5".
        shown.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Profile2Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("strID"));

        // After posting, the service reports the notification as read through
        // notification_get.php, using the same user id and the notification's id.
        await(() -> ws.lastParams("notification_get.php") != null);
        assertEquals("@356938035643809", ws.lastParams("notification_get.php").get("id_user"));
        assertEquals("" + id, ws.lastParams("notification_get.php").get("id"));
        // Asking the server directly with the same user and version shows that a read notification
        // is not offered again.
        try (InputStream in = new URL("http://" + ws.url() + "notification.php?id_user=@356938035643809&version=1").openStream()) {
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertEquals("read: it is not offered again", 0, answer.getJSONArray("notification").length());
        }

        // The next poll finds nothing to show, and asks on the same queue.
        long threads = volleyThreads();
        awaitPoll();
        // A poll with nothing new logs "0" under the "Response" tag and logs no item exception.
        await(() -> ShadowLog.getLogsForTag("Response").stream().anyMatch(log -> log.msg.equals("0")));
        assertTrue(ShadowLog.getLogsForTag("Exception getitem  ").isEmpty());
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void withoutNetworkItDoesNotAskAndLoggedInItAsksForTheUser() throws Exception {
        // Logged in, the service asks for user 7 instead of the device id.
        new Setting().Prefs_Boolean_Write(app, "LOGIN", true);
        new Setting().Prefs_int_Write(app, "IDUSER", 7);
        ws.addNotification("7", notification("نظر جدید", "عالی بود", "3"));
        // Connecting and then disconnecting gives NetworkReceiver a real transition to false.
        connectivity(NetworkInfo.State.CONNECTED);
        connectivity(NetworkInfo.State.DISCONNECTED);
        assertFalse(NetworkReceiver.network);
        // The service is only created, never given a start command, and polling still begins.
        Robolectric.buildService(Notification.class).create();

        // The first poll is queued while offline, and idle runs it.
        awaitPoll();
        shadowOf(Looper.getMainLooper()).idle();
        // Reconnecting after that offline poll has already run means the server must have recorded
        // no notification.php request at all.
        connectivity(NetworkInfo.State.CONNECTED);
        awaitPoll();
        assertNull("the poll without network asked nothing", ws.lastParams("notification.php"));
        assertTrue(posted().isEmpty());

        // The poll queued after reconnecting runs, and posts the logged-in user's notification.
        await(() -> !posted().isEmpty());
        assertEquals("نظر جدید", shadowOf(posted().get(0)).getContentTitle().toString());
    }
}
