/*
 * Tests the user form reached after the sign-up code. Saving registers the user with the
 * replacement service and fills the preferences, the drawer header and the account panel. The
 * username is checked as it is typed, both locally and against check_user.php. The national code,
 * email and password fields update their marks and the strength meter as text changes, and save
 * refuses invalid input before sending anything. Every test first goes through reachUserForm.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Fragement.Fragment_Account;
import ir.fenrelor.work.iran.Fragement.Fragment_user;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration in Fragment_user, after the sign-up code, through check_user.php and insert_user.php. */
public class RegisterTest extends SignupFlow {

    /** The emulated phone has an IMEI and a SIM, as the device fields insert_user.php gets come from them. */
    @Before
    public void phoneWithSim() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        shadowOf(phone).setSimSerialNumber("8998201234567890123");
    }

    /**
     * Typing the username here starts the availability check that the save test waits on.
     */
    private void fill(String name, String username, String password) {
        field(R.id.editText_name).setText(name);
        field(R.id.editText123).setText(username);
        field(R.id.editText_pass).setText(password);
    }

    /**
     * Returns the drawable resource the ImageView's background was created from, so a mark can be
     * compared with R.drawable ids.
     */
    private int mark(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void saveRegistersAndShowsTheAccount() throws Exception {
        reachUserForm();
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The form listens for location updates while it is open. After the save, those listeners
        // are removed.
        assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());
        fill("Sara Ahmadi", "sara_a", "Secret1!");
        // Save is pressed only after the free-username answer is showing.
        await(() -> text(R.id.textView3).equals("نام کاربری انتخابی آزاد میباشد"));
        field(R.id.editText_melicode).setText("1000000079");
        field(R.id.editText_tel).setText("02112345678");
        field(R.id.editText_email).setText("sara@mail.example");
        click(R.id.button_user_sabt);
        await(() -> shown() instanceof Fragment_Account);

        // ws.user looks up the record stored under the mobile number. Its deviceid is the IMEI set
        // before the test.
        JSONObject stored = ws.user("09123456789");
        assertEquals("sara_a", stored.getString("username"));
        assertEquals("02112345678", stored.getString("tel"));
        assertEquals("356938035643809", stored.getString("deviceid"));
        Setting setting = new Setting();
        assertTrue(setting.Prefs_Boolean_Read(main, "LOGIN"));
        assertEquals(stored.getInt("id"), setting.Prefs_int_Read(main, "IDUSER"));
        assertEquals("sara_a", setting.Prefs_String_Read(main, "USER"));
        assertEquals("Sara Ahmadi", setting.Prefs_String_Read(main, "NAME"));
        assertEquals("1000000079", setting.Prefs_String_Read(main, "MALICOD"));
        // The service received "02112345678", but the preference keeps the spaced form shown in
        // the field, "0211 234 5678".
        assertEquals("0211 234 5678", setting.Prefs_String_Read(main, "PHONE"));
        assertEquals(SECRET1_SHA256, setting.Prefs_String_Read(main, "PASSWORD"));
        assertEquals("sara@mail.example", setting.Prefs_String_Read(main, "EMAIL"));
        // After the save, the drawer shows nav_work and renames the profile item to the account
        // title. Its header also shows the new name and email.
        assertTrue(MainActivity.navigationView.getMenu().findItem(R.id.nav_work).isVisible());
        assertEquals("حساب کاربری", MainActivity.navigationView.getMenu().findItem(R.id.nav_profile).getTitle().toString());
        assertEquals("Sara Ahmadi", MainActivity.name.getText().toString());
        assertEquals("sara@mail.example", MainActivity.email.getText().toString());
        assertEquals("Sara Ahmadi", text(R.id.account_name));
        assertEquals("sara_a", text(R.id.account_user));
        assertEquals("0912 345 6789", text(R.id.account_mobail));
        assertEquals("sara@mail.example", text(R.id.account_email));
        assertEquals("0211 234 5678", text(R.id.account_phone));
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void usernameCheckAnswers() {
        ws.addUser(map("mobail", "09350001122", "username", "taken_name", "password", "secret"));
        reachUserForm();
        field(R.id.editText123).setText("taken_name");
        // A taken name turns the message red. A space in the name gives the character-rule
        // message, and a free name turns it green.
        await(() -> text(R.id.textView3).equals("این نام کاربری قبلا انتخاب شده است"));
        long threads = volleyThreads();
        assertEquals(Color.parseColor("#FFC12434"), ((TextView) main.findViewById(R.id.textView3)).getCurrentTextColor());
        field(R.id.editText123).setText("bad name");
        await(() -> text(R.id.textView3).equals("نام کاربری فقط حروف انگلیسی، عدد، نقطه و خط تیره دارد"));
        field(R.id.editText123).setText("free_name");
        await(() -> text(R.id.textView3).equals("نام کاربری انتخابی آزاد میباشد"));
        assertEquals(Color.parseColor("#FF47B838"), ((TextView) main.findViewById(R.id.textView3)).getCurrentTextColor());
        // An unchanged thread count shows the later checks reused the existing request queue.
        assertEquals(threads, volleyThreads());
        field(R.id.editText123).setText("abc");
        // This message appears without any wait, so the length rule is checked before any request
        // is sent. "abc" has 3 characters.
        assertEquals("نام کاربری انتخابی باید بیشتر از 5 حرف باشد", text(R.id.textView3));
    }

    @Test
    public void fieldsAreMarkedAsTyped() {
        reachUserForm();
        // These two codes differ only in their last digit. One gets the cross mark and the other
        // the check mark, as soon as each is typed.
        field(R.id.editText_melicode).setText("1000000072");
        assertEquals(R.drawable.ic_close_circle_outline, mark(R.id.imageView1234));
        field(R.id.editText_melicode).setText("1000000079");
        assertEquals(R.drawable.ic_checkbox_marked_circle_outline, mark(R.id.imageView1234));
        field(R.id.editText_email).setText("sara@");
        assertEquals(R.drawable.ic_close_circle_outline, mark(R.id.imageView_email));
        field(R.id.editText_email).setText("sara@mail.example");
        assertEquals(R.drawable.ic_checkbox_marked_circle_outline, mark(R.id.imageView_email));

        TextView strength = (TextView) main.findViewById(R.id.textView_check_pass);
        ProgressBar bar = (ProgressBar) main.findViewById(R.id.progressBar2);
        // "abc" gives level 1, shown as "خیلی ضعیف" in red, and "abC1!" gives level 5, shown as
        // "عالی" in green. The text, colour and progress change together.
        field(R.id.editText_pass).setText("abc");
        assertEquals("خیلی ضعیف", strength.getText().toString());
        assertEquals(Color.parseColor("#FFD1395C"), strength.getCurrentTextColor());
        assertEquals(1, bar.getProgress());
        field(R.id.editText_pass).setText("abC1!");
        assertEquals("عالی", strength.getText().toString());
        assertEquals(Color.parseColor("#FF6BCA38"), strength.getCurrentTextColor());
        assertEquals(5, bar.getProgress());
    }

    @Test
    public void saveChecksBeforeSending() {
        reachUserForm();
        // Each press stops at the first field it rejects and sets that field's error, so the
        // fields are fixed one at a time. The order is the empty name, then the 4-character
        // password "abcd", then the wrong national code, then the malformed email.
        fill("", "sara_a", "Secret1!");
        click(R.id.button_user_sabt);
        assertEquals("این گزینه الزامی است", field(R.id.editText_name).getError().toString());
        field(R.id.editText_name).setText("Sara");
        field(R.id.editText_pass).setText("abcd");
        click(R.id.button_user_sabt);
        assertEquals("کلمه عبور باید بیشتر از 4 کارکتر باشد", field(R.id.editText_pass).getError().toString());
        field(R.id.editText_pass).setText("Secret1!");
        field(R.id.editText_melicode).setText("1000000072");
        click(R.id.button_user_sabt);
        assertEquals("کد ملی وارد اشتباه است (اختیاری)", field(R.id.editText_melicode).getError().toString());
        field(R.id.editText_melicode).setText("");
        field(R.id.editText_email).setText("sara@");
        click(R.id.button_user_sabt);
        assertEquals("فرمت اشتباه است (اختیاری)", field(R.id.editText_email).getError().toString());

        field(R.id.editText_email).setText("");
        // A short username gets no field error, only a toast. Nothing is stored for the number,
        // and the form stays shown.
        field(R.id.editText123).setText("abc");
        click(R.id.button_user_sabt);
        await(() -> "نام کاربری انتخابی باید بیشتر از 5 حرف باشد".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ws.user("09123456789"));
        assertTrue(shown() instanceof Fragment_user);
    }
}
