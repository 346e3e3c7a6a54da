/*
 * Runs MainActivity under Robolectric to check its options menu, its update check at start, and
 * the download started from the update dialog. Every test uses the ws server and the await helper
 * from ServiceTest. A start posts the installed version to notification.php. Once ws offers a
 * newer version and an archive, the next start shows an update dialog, and its button saves the
 * archive under external storage and starts an install intent. ownBuild supplies real archive
 * bytes for that path, while aForeignDownloadIsRefused serves other bytes and expects the file to
 * be saved but no install to start.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import ir.fenrelor.work.iran.Asnaf.AdressActivity;
import ir.fenrelor.work.iran.Class.newUpdate;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The options menu, the update check at start, and the update download. */
public class UpdateMenuTest extends ServiceTest {

    /**
     * If the id is missing, findViewById gives null and getText then throws, so a wrong id fails
     * the test instead of reading empty text.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The app's own build: the archive aapt makes from this app's manifest and resources. */
    private static byte[] ownBuild() throws Exception {
        Properties config = new Properties();
        // getResourceAsStream gives null when the properties are not on the test classpath, and
        // load then throws, so the test fails before any archive is read.
        try (InputStream in = UpdateMenuTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
    }

    @Test
    public void optionsMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The support dialog is reopened for each button, because each click is expected to
        // dismiss it.
        for (int button : new int[]{R.id.cancel, R.id.ersal}) {
            shadowOf(activity).clickMenuItem(R.id.action_support);
            Dialog support = ShadowDialog.getLatestDialog();
            assertTrue(support.isShowing());
            support.findViewById(button).performClick();
            assertFalse(support.isShowing());
        }

        shadowOf(activity).clickMenuItem(R.id.action_user);
        assertEquals(AdressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_app);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Townlink", text(update, R.id.textView_onvan));
        assertEquals("نسخه 1.2", text(update, R.id.textView_vershen));
        assertTrue(text(update, R.id.textView_new).startsWith("کم کردن حجم نرم افزار"));
        update.findViewById(R.id.button_up).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void updateCheckShowsANewerVersionAndInstallsIt() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // The first start reports version "1" while ws has no newer version set, so this start
        // must open no dialog for the count checked below to be one.
        await(() -> ws.lastParams("notification.php") != null);
        assertEquals("1", ws.lastParams("notification.php").get("version"));

        byte[] apk = ownBuild();
        ws.putFile("download/fenrelor.apk", apk);
        // Serving the app's own build gives bytes that getPackageArchiveInfo below can parse as a
        // package archive.
        ws.setUpdate(2, "نسخه 2.0", "سریع تر", "{base}download/fenrelor.apk");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null);
        // getShownDialogs counts every dialog shown in this test, so one dialog here means the
        // first start showed none.
        assertEquals("at the manifest's version (the seed's) the first start showed nothing", 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Townlink", text(dialog, R.id.textView_onvan));
        assertEquals("سریع تر", text(dialog, R.id.textView_new));
        assertEquals("نسخه 2.0", text(dialog, R.id.textView_vershen));

        // Robolectric's package manager cannot read an archive's certificates, so it is told what
        // the archive at the download path is: the served bytes as the framework parses them.
        File kept = new File(Environment.getExternalStorageDirectory(), "fenrelor.apk");
        File served = File.createTempFile("served", ".apk");
        served.deleteOnExit();
        Files.write(served.toPath(), apk);
        PackageManager pm = activity.getPackageManager();
        // Flags 0 parse only the basic package info. The info is registered under the download
        // path before the click that starts the download.
        shadowOf(pm).setPackageArchiveInfo(kept.getPath(), pm.getPackageArchiveInfo(served.getPath(), 0));
        dialog.findViewById(R.id.button_update).performClick();
        // peekNextStartedActivity leaves the intent queued, so polling does not consume the intent
        // that getNextStartedActivity reads next.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(kept.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void aForeignDownloadIsRefused() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ws.putFile("download/other.apk", "not this app".getBytes("UTF-8"));
        new newUpdate(activity, "Townlink", "", "", "http://" + ws.url() + "download/other.apk");
        newUpdate.alertDialog.findViewById(R.id.button_update).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        // The file exists at the download path, yet no install is started; unlike the previous
        // test, no package archive info was registered for that path here.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "fenrelor.apk").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
