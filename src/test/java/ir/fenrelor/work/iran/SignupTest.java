/*
 * Tests sign-up by mobile number. A valid number brings up the code panel with a 60-second
 * countdown, and typing the service's code opens Fragment_user and sets the TAID preference. A
 * wrong code only changes the message, and invalid numbers are rejected with a toast before
 * anything is sent to join.php.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Fragement.Fragment_Mobile;
import ir.fenrelor.work.iran.Fragement.Fragment_user;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-up by mobile through Fragment_Mobile and join.php, with the code typed. */
public class SignupTest extends SignupFlow {

    @Test
    public void typedCodeOpensTheUserForm() {
        sendMobile("09123456789");
        assertEquals("0912 345 6789", text(R.id.editText_mobail));
        assertEquals("کد تایید به شماره 09123456789 پیامک شد", text(R.id.textView_mobail_1));
        // The countdown uses Persian digits and may already have ticked once, so either 60 or 59
        // is accepted.
        assertTrue(text(R.id.textView_mobail_2).matches("ثانیه انتظار : (۶۰|۵۹)"));
        // Once 60 s of looper time have passed, the countdown reads "پایان", the resend buttons
        // show and the send button is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("پایان", text(R.id.textView_mobail_2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_but_code).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_mobail).getVisibility());

        field(R.id.editText_code).setText(ws.codeFor("09123456789"));
        await(() -> shown() instanceof Fragment_user);
        assertTrue(new Setting().Prefs_Boolean_Read(main, "TAID"));
    }

    @Test
    public void onlyTheRightCodeGoesOn() {
        sendMobile("09123456789");
        String code = ws.codeFor("09123456789");
        // The wrong code is chosen so that it can never equal the real one.
        String wrong = code.equals("1111") ? "2222" : "1111";
        // Three characters trigger no check. A full four-character wrong code shows the error
        // message, and the mobile fragment stays.
        field(R.id.editText_code).setText(wrong.substring(0, 3));
        assertEquals("کد تایید به شماره 09123456789 پیامک شد", text(R.id.textView_mobail_1));
        field(R.id.editText_code).setText(wrong);
        assertEquals("اعتبار سنجی اشتباه است", text(R.id.textView_mobail_1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof Fragment_Mobile);
    }

    @Test
    public void badNumbersAreNotSent() {
        openProfile();
        // A number starting with 08 gets the invalid-number toast, and a 7-digit number gets the
        // length toast. Neither reaches the service, so codeFor returns null for both.
        typeMobile("08123456789");
        click(R.id.button_mobail);
        assertEquals("شماره موبایل نامعتبر است", ShadowToast.getTextOfLatestToast());
        field(R.id.editText_mobail).setText("0912345");
        click(R.id.button_mobail);
        assertEquals("تعداد شماره همراه باید 11 رقمی وارد شود", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_code_mobail).getVisibility());
        assertNull(ws.codeFor("08123456789"));
        assertNull(ws.codeFor("0912345"));
    }
}
