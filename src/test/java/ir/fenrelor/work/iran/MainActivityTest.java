/*
 * Tests how MainActivity's drawer reacts to the user data saved in Setting preferences, and the
 * confirmation dialog that back raises on the home screen. Each test writes preferences first and
 * then creates the activity, because the header and menu are filled during setup. The header views
 * and the navigation view are static fields on MainActivity, so every check reads them from the
 * activity created most recently.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import ir.fenrelor.work.iran.Class.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer host's header and login-dependent items, and back on home. */
public class MainActivityTest extends ServiceTest {

    /**
     * The activity parameter is unused: navigationView is static, so the menu belongs to whichever
     * MainActivity was set up last.
     */
    private Menu drawerMenu(MainActivity activity) {
        return MainActivity.navigationView.getMenu();
    }

    @Test
    public void loggedOutDrawerAsksToSignIn() {
        // With no preferences written, the drawer shows its logged-out state: the work item is
        // hidden and the profile item asks the user to sign in.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = drawerMenu(activity);
        assertFalse(menu.findItem(R.id.nav_work).isVisible());
        assertEquals("ورود به حساب کاربری", menu.findItem(R.id.nav_profile).getTitle().toString());
        assertEquals("انتخاب استان", menu.findItem(R.id.nav_shahr).getTitle().toString());
    }

    @Test
    public void loggedInHeaderShowsNameAndEmailOrMobile() {
        // Only NAME, MOBAIL and IDUSER are written here; the LOGIN flag is never set, yet the
        // drawer still shows the logged-in state.
        Setting setting = new Setting();
        setting.Prefs_String_Write(RuntimeEnvironment.getApplication(), "NAME", "Sara");
        setting.Prefs_String_Write(RuntimeEnvironment.getApplication(), "MOBAIL", "09123456789");
        setting.Prefs_int_Write(RuntimeEnvironment.getApplication(), "IDUSER", 7);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Sara", MainActivity.name.getText().toString());
        // No EMAIL is saved yet, so the header's email line shows the mobile number instead.
        assertEquals("09123456789", MainActivity.email.getText().toString());
        assertTrue(drawerMenu(activity).findItem(R.id.nav_work).isVisible());
        assertEquals("حساب کاربری", drawerMenu(activity).findItem(R.id.nav_profile).getTitle().toString());

        // After EMAIL is written, a freshly created activity shows the email in place of the
        // mobile number.
        setting.Prefs_String_Write(RuntimeEnvironment.getApplication(), "EMAIL", "sara@mail.example");
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("sara@mail.example", MainActivity.email.getText().toString());
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // On home, back opens a confirmation dialog instead of finishing the activity.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing after the positive button is polled, since it may run from a posted message.
        await(activity::isFinishing);
    }
}
