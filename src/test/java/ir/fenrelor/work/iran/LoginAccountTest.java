/*
 * Tests logging in from the mobile-number screen against the fake web service, and the account
 * screen that results. A helper registers one user on the server. Another opens the profile item,
 * types a mobile number and password, and taps log-in. On success the app writes login state into
 * Setting preferences, fills the static drawer header on MainActivity and switches to
 * Fragment_Account. A saved login in preferences skips the server and opens the account straight
 * away.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Fragement.Fragment_Account;
import ir.fenrelor.work.iran.Fragement.Fragment_Mobile;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Log-in from Fragment_Mobile through Login.php, then Fragment_Account. */
public class LoginAccountTest extends SignupFlow {

    /**
     * Registers the user on the fake service and returns the id it assigns; that id must later
     * appear in the IDUSER preference.
     */
    private int registered() {
        return ws.addUser(map("mobail", "09123456789", "username", "sara_a", "password", "Secret1!", "name", "Sara Ahmadi",
                "phone", "02112345678", "email", "sara@mail.example"));
    }

    /**
     * Takes the mobile number as a parameter; every other field is fixed by the registered user.
     */
    private void assertAccount(String mobail) {
        assertEquals("Sara Ahmadi", text(R.id.account_name));
        assertEquals("sara_a", text(R.id.account_user));
        assertEquals(mobail, text(R.id.account_mobail));
        assertEquals("sara@mail.example", text(R.id.account_email));
        assertEquals("02112345678", text(R.id.account_phone));
    }

    /**
     * Relies on openProfile and typeMobile from SignupFlow, which bring up Fragment_Mobile in the
     * shared MainActivity held in main.
     */
    private void logIn(String password) {
        openProfile();
        typeMobile("09123456789");
        field(R.id.editText_pass).setText(password);
        click(R.id.button_mobail_login);
    }

    @Test
    public void loginShowsTheAccount() {
        int id = registered();
        logIn("Secret1!");
        // The log-in request completes asynchronously, so the test polls until the account
        // fragment is shown.
        await(() -> shown() instanceof Fragment_Account);
        Setting setting = new Setting();
        assertTrue(setting.Prefs_Boolean_Read(main, "LOGIN"));
        assertEquals(id, setting.Prefs_int_Read(main, "IDUSER"));
        // Only the hash of the password is kept in preferences, compared here with SignupFlow's
        // SECRET1_SHA256 constant.
        assertEquals(SECRET1_SHA256, setting.Prefs_String_Read(main, "PASSWORD"));
        assertEquals("", ws.lastQuery("Login.php"));
        // The drawer header and menu are static fields on MainActivity and must update in place
        // after log-in, without recreating the activity.
        assertEquals("Sara Ahmadi", MainActivity.name.getText().toString());
        assertEquals("sara@mail.example", MainActivity.email.getText().toString());
        assertTrue(MainActivity.navigationView.getMenu().findItem(R.id.nav_work).isVisible());
        assertEquals("حساب کاربری", MainActivity.navigationView.getMenu().findItem(R.id.nav_profile).getTitle().toString());
        assertAccount("09123456789");
    }

    @Test
    public void wrongPasswordShowsTheError() {
        registered();
        logIn("Secret2!");
        // A rejected password leaves the user on Fragment_Mobile with an error text and never
        // writes the LOGIN flag.
        await(() -> text(R.id.textView_txt_login).equals("شماره همراه یا رمز عبور اشتباه است"));
        assertTrue(shown() instanceof Fragment_Mobile);
        assertFalse(new Setting().Prefs_Boolean_Read(main, "LOGIN"));
    }

    @Test
    public void savedLoginOpensTheAccount() {
        // Preferences are written on the application context before the profile opens, as an
        // earlier log-in would have left them.
        Context app = RuntimeEnvironment.getApplication();
        Setting setting = new Setting();
        setting.Prefs_Boolean_Write(app, "LOGIN", true);
        setting.Prefs_int_Write(app, "IDUSER", 3);
        setting.Prefs_String_Write(app, "NAME", "Sara Ahmadi");
        setting.Prefs_String_Write(app, "USER", "sara_a");
        setting.Prefs_String_Write(app, "MOBAIL", "09123456789");
        setting.Prefs_String_Write(app, "EMAIL", "sara@mail.example");
        setting.Prefs_String_Write(app, "PHONE", "02112345678");
        openProfile();
        // No await is needed, because a saved login is read synchronously from preferences without
        // any server call.
        assertTrue(shown() instanceof Fragment_Account);
        assertAccount("09123456789");
    }
}
