/*
 * Shared sign-up steps driven on MainActivity. openProfile builds the activity and selects
 * nav_profile. sendMobile types a number, presses send and waits for join.php's code panel.
 * reachUserForm then types the code the service generated and waits for Fragment_user. All helpers
 * act on main, so openProfile must run first, and shown reads the fragment in fragment2.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.fenrelor.work.iran.Fragement.Fragment_Mobile;
import ir.fenrelor.work.iran.Fragement.Fragment_user;

import org.robolectric.Robolectric;

/** The steps a new user takes from the drawer's nav_profile to the code panel. */
public abstract class SignupFlow extends ServiceTest {
    /** The SHA-256 of "Secret1!": what the app keeps for that password. */
    protected static final String SECRET1_SHA256 = "0cc83fbcca91b8aeaafaf0153990994fac09f93adfc41abc087c88f5f68736f5";
    protected MainActivity main;

    /** Opens MainActivity and picks the drawer's nav_profile item. */
    protected void openProfile() {
        main = Robolectric.setupActivity(MainActivity.class);
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_profile));
        // Idling commits the fragment that the menu selection queued, before shown() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.fragment2);
    }

    protected EditText field(int id) {
        return (EditText) main.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
    }

    /** Types the number key by key into Fragment_Mobile's mobile field. */
    protected void typeMobile(String digits) {
        for (char c : digits.toCharArray()) {
            // Appending one character at a time runs the field's text listeners after every digit,
            // as real typing would. The field then shows the spaced form, for example "0912 345
            // 6789".
            field(R.id.editText_mobail).append(String.valueOf(c));
        }
    }

    /** Not logged in: nav_profile, the number, Send; waits for join.php's code panel. */
    protected void sendMobile(String digits) {
        openProfile();
        assertTrue(shown() instanceof Fragment_Mobile);
        typeMobile(digits);
        click(R.id.button_mobail);
        await(() -> main.findViewById(R.id.linearLayout_code_mobail).getVisibility() == View.VISIBLE);
    }

    /** Sign-up up to the user form, typing the code join.php made for 09123456789. */
    protected void reachUserForm() {
        sendMobile("09123456789");
        // codeFor reads the code the service generated for the number, so no SMS is needed to
        // reach the form.
        field(R.id.editText_code).setText(ws.codeFor("09123456789"));
        await(() -> shown() instanceof Fragment_user);
    }
}
