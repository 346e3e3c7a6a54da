/*
 * Drives the business form end to end under Robolectric against a WebService started for each
 * test. Each test signs in a fresh owner, opens the form the way the drawer does, fills it, and
 * checks what the service stored or what the screen shows. The main path walks the category grid
 * down three levels, waits for the username check, and picks a province and a city. It then saves
 * an address through AdressActivity and passes a picture through the gallery result and then the
 * crop result, before saving and opening the new business in its profile. The other tests cover
 * validation on save, retries while the service is down, and editing a stored business.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.fenrelor.work.iran.Asnaf.AdressActivity;
import ir.fenrelor.work.iran.Class.Payam;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Fragement.Fragment_porfile_home;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.database.dbhandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebService;

/** A business created (categories, province and city, username, address, logo) or edited. */
@Config(shadows = NoMatchGeocoder.class)
public class CreateWorkTest extends ServiceTest {
    /**
     * Id that the service returns for the owner in owner(); the retry test sets it as
     * MainActivity's customer.
     */
    private int idUser;

    /** The gallery: one picture, its file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric builds the provider; it must name an
         * existing file before the gallery result is delivered.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Before
    public void owner() {
        // Runs before every test, so each test starts with a newly registered owner already logged
        // in with the same mobile number.
        idUser = ws.addUser(map("mobail", "09121112233", "username", "owner1", "password", "secret1", "name", "Owner"));
        logIn(idUser, "09121112233");
    }

    /** The drawer's nav_work item, as the user opens the form. */
    private ActivityController<Activity_create_work> openForm() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Choosing the menu item makes MainActivity start the form; the captured intent is
        // replayed so the form gets the same extras MainActivity puts on it.
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.nav_work));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() drives the form through create, start and resume, so its first requests are
        // already under way when this returns.
        return Robolectric.buildActivity(Activity_create_work.class, intent).setup();
    }

    private static byte[] png(int width, int height) {
        // A solid square of the given size, PNG-encoded; the tests tell pictures apart only by
        // width: 60 for the gallery pick, 41 and 37 for the two crop results, 29 for the stored
        // logo.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        // -1 for an empty view or a drawable that is not a bitmap, so a wait on a positive width
        // keeps polling until a picture has been decoded.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void categories(final Spinner spinner, final int count) {
        // Each step in the category grid reloads the spinner, so its item count tells the test
        // that the next level has arrived.
        await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
    }

    @Test
    public void createBusinessWithAddressAndLogo() throws IOException {
        ActivityController<Activity_create_work> form = openForm();
        Activity_create_work activity = form.get();
        Spinner daste = activity.findViewById(R.id.spinner_daste_1);
        // The top level has 18 entries; a click on imageView11 then goes into the selected group,
        // which the group label below confirms.
        categories(daste, 18);
        activity.findViewById(R.id.imageView11).performClick();
        categories(daste, 3);
        assertEquals("گروه : پزشکی و سلامت", ((TextView) activity.findViewById(R.id.textView_daste1)).getText().toString());
        activity.findViewById(R.id.imageView11).performClick();
        categories(daste, 2);
        // imageView12 steps back up to the 3-entry level, and the next imageView11 click goes down
        // again, so the back step must restore the earlier list.
        activity.findViewById(R.id.imageView12).performClick();
        categories(daste, 3);
        activity.findViewById(R.id.imageView11).performClick();
        categories(daste, 2);
        // Choosing position 1 before going down sets the subcategory; this walk is what yields the
        // stored ids 1, 19 and 23 asserted after saving.
        AdressActivityTest.pick(daste, 1);
        activity.findViewById(R.id.imageView11).performClick();
        assertEquals("زیر شاخه : چشم پزشکی", ((TextView) activity.findViewById(R.id.textView_daste3)).getText().toString());

        type(activity, R.id.name_addshop, "دندانپزشکی لبخند");
        type(activity, R.id.tozihat_addshop, "دندانپزشک");
        type(activity, R.id.matn_addshop, "هر روز جز جمعه");
        type(activity, R.id.address_yekta_addshop, "smileclinic");
        final TextView free = activity.findViewById(R.id.tv_address_yekta_addshop);
        // The username is checked with the service while it is typed; waiting for the free-name
        // message makes sure that check has finished before the form continues.
        await(() -> free.getText().toString().equals("نام کاربری انتخابی آزاد میباشد"));
        // Position 8 and position 2 come back as ostan 8 and shahr 2 in the stored business, so
        // here spinner positions equal the stored codes.
        AdressActivityTest.pick((Spinner) activity.findViewById(R.id.spinner_ostan), 8);
        AdressActivityTest.pick((Spinner) activity.findViewById(R.id.spinner_shahr), 2);

        activity.findViewById(R.id.button_adress_addshop).performClick();
        Intent address = shadowOf(activity).getNextStartedActivity();
        // The form is paused while AdressActivity saves and then resumed; on resume the form shows
        // the saved address, with a leading newline and the number saveAddress stored.
        form.pause();
        AdressActivityTest.saveAddress(Robolectric.buildActivity(AdressActivity.class, address).setup().get(), "مطب اصلی");
        form.resume();
        assertEquals("\nمطب اصلی 1234567890", ((TextView) activity.findViewById(R.id.adress_txt_addshop)).getText().toString());

        // The picture: gallery (request 2), then crop (request 3).
        File picked = File.createTempFile("picked", ".png");
        // The 60 px gallery file is never the width asserted, so the 41 and then 37 seen in the
        // image view can only come from the crop results.
        Files.write(picked.toPath(), png(60, 60));
        Gallery.path = picked.getPath();
        // Registered under the media authority so the content URI in the gallery result is looked
        // up in Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        activity.findViewById(R.id.account_image_view_user).performClick();
        // Item 1 of the picture dialog is the gallery, which must start request 2; a gallery
        // result with a URI then makes the form start the crop as request 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, gallery.requestCode);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        // A crop that only writes its "output" file hands back no URI.
        File output = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        output.getParentFile().mkdirs();
        Files.write(output.toPath(), png(41, 41));
        // With an empty result intent the form has to read the output file, which is why the view
        // shows width 41.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(41, width((ImageView) activity.findViewById(R.id.account_image_view_user)));
        File cropped = File.createTempFile("cropped", ".png");
        Files.write(cropped.toPath(), png(37, 37));
        // A crop result that carries a URI replaces the view's picture with the 37 px file, and 37
        // is the width the profile later shows as the uploaded logo.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        assertEquals(37, width((ImageView) activity.findViewById(R.id.account_image_view_user)));

        ((CheckBox) activity.findViewById(R.id.acceptRole)).setChecked(true);
        activity.findViewById(R.id.save).performClick();
        // Saving goes ahead only with the rules box checked; the activity finishing marks the end
        // of the save and upload chain.
        await(activity::isFinishing);

        // The form writes the new business id to the IDASNAF preference, the key the edit test
        // sets to open the form in edit mode.
        int id = new Setting().Prefs_int_Read(activity, "IDASNAF");
        JSONObject stored = ws.business(id);
        assertEquals("دندانپزشکی لبخند", stored.optString("name_tejari"));
        assertEquals(1, stored.optInt("daste_1"));
        assertEquals(19, stored.optInt("daste_2"));
        assertEquals(23, stored.optInt("daste_3"));
        assertEquals(8, stored.optInt("ostan"));
        assertEquals(2, stored.optInt("shahr"));
        assertEquals("smileclinic", stored.optString("userasnaf"));
        // The phone entered in the address screen is stored with the business as its first adress
        // entry.
        assertEquals("021-66001122", stored.optJSONArray("adress").optJSONObject(0).optString("tel"));
        assertEquals("logo/" + id + ".png", stored.optString("logo"));
        dbhandler db = new dbhandler(activity);
        db.open();
        // Addresses saved on the device wait with zvziat_adress 0; after the save none are left at
        // 0, and the one address is marked 1 under the new id.
        assertEquals(0, db.count("tbladress", "zvziat_adress=0"));
        assertEquals(1, db.count("tbladress", "zvziat_adress=1 AND id_adress=" + id));
        db.close();

        // The new business opens in its profile with its name, address and logo.
        final Profile2Activity profile = Robolectric.buildActivity(Profile2Activity.class,
                new Intent().putExtra("strID", "" + id)).setup().get();
        // The title view can be missing until the profile's data arrives, hence the null check
        // inside the wait.
        await(() -> profile.findViewById(R.id.main_textview_title1) != null
                && ((TextView) profile.findViewById(R.id.main_textview_title1)).getText().toString().equals("دندانپزشکی لبخند"));
        String tamas = ((TextView) profile.findViewById(R.id.textview_user_tamas)).getText().toString();
        assertTrue(tamas, tamas.contains("خیابان آزادی") && tamas.contains("021-66001122"));
        // Fragment_porfile_home.Profile is a static view, so the wait reads the logo the profile
        // decoded; a width of 37 shows that the second crop is the one uploaded.
        await(() -> width(Fragment_porfile_home.Profile) == 37);
        profile.onBackPressed();
    }

    @Test
    public void saveChecksRulesProvinceAndCity() {
        Activity_create_work activity = openForm().get();
        TextView error = activity.findViewById(R.id.err_name_shahr);
        // With nothing filled in, save shows the rules toast and lists both the missing province
        // and the missing city in err_name_shahr, each line starting with a newline.
        activity.findViewById(R.id.save).performClick();
        assertEquals("قوانین آوانگار را می پذیرند", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("\n لطفا استان را انتخاب نمایید *\n لطفا شهر را انتخاب نمایید *", error.getText().toString());

        ((CheckBox) activity.findViewById(R.id.acceptRole)).setChecked(true);
        // Once the rules are accepted and only a province is picked, a different toast appears and
        // only the city line remains; nothing is saved, so IDASNAF stays 0.
        AdressActivityTest.pick((Spinner) activity.findViewById(R.id.spinner_ostan), 4);
        activity.findViewById(R.id.save).performClick();
        assertEquals("تمامی اطلاعات وارده را بررسی نفرمایید", ShadowToast.getTextOfLatestToast());
        assertEquals("\n لطفا شهر را انتخاب نمایید *", error.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(0, new Setting().Prefs_int_Read(activity, "IDASNAF"));
    }

    @Test
    public void unreachableServiceIsTriedThreeTimesMoreAndRetrySendsTheBusinessAgain() throws InterruptedException {
        // A business id together with a customer makes the form request that business on create,
        // and that request is what meets the stopped service.
        MainActivity.id_asnaf = 5;
        MainActivity.id_customer = idUser;
        int port = ws.port();
        // The service is stopped before the form is built so every request fails; clearing the log
        // lets the test count only this form's attempts.
        ws.stop();
        ShadowLog.clear();
        Activity_create_work activity = Robolectric.buildActivity(Activity_create_work.class).setup().get();
        // The business is asked for four times: the first try and three more.
        await(() -> ShadowLog.getLogsForTag("Error.Response").size() >= 4);
        // Idles the main looper for a while after the fourth error so that a fifth try would have
        // time to log its URL; exactly 4 URL entries show the tries stop after three more.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, ShadowLog.getLogsForTag("URL").size());

        type(activity, R.id.name_addshop, "کافه نارنج");
        ((CheckBox) activity.findViewById(R.id.acceptRole)).setChecked(true);
        activity.findViewById(R.id.save).performClick();
        await(() -> ShadowLog.getLogsForTag("volleyError ").size() == 1);
        // A service on the same port starts with no data, so the owner is added again before the
        // retry.
        ws = new WebService(port);
        ws.start();
        ws.addUser(map("mobail", "09121112233", "username", "owner1", "password", "secret1", "name", "Owner"));
        // The second button of the error dialog sends the business again, and the typed name must
        // reach insert_asnaf.php.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_payam_ok2).performClick();
        await(() -> ws.lastParams("insert_asnaf.php") != null);
        assertEquals("کافه نارنج", ws.lastParams("insert_asnaf.php").get("name_tejari"));
    }

    @Test
    public void editFillsTheFormAndSavesChanges() {
        // The business belongs to the owner, and writing its id to IDASNAF opens the form in edit
        // mode.
        int id = ws.addBusiness(map("id_user", "" + idUser, "name_tejari", "کافه نارنج", "job", "کافه", "userasnaf", "narenj",
                "matn", "صبحانه و قهوه", "instagram", "narenj.cafe", "daste_1", "9"));
        ws.setLogo(id, png(29, 29));
        new Setting().Prefs_int_Write(RuntimeEnvironment.getApplication(), "IDASNAF", id);

        Activity_create_work activity = openForm().get();
        final EditText name = activity.findViewById(R.id.name_addshop);
        // The fields fill in when the service answers, so the test waits for the name before
        // checking the rest; in edit mode the username field is disabled.
        await(() -> name.getText().toString().equals("کافه نارنج"));
        assertEquals("ویرایش", ((TextView) activity.findViewById(R.id.save)).getText().toString());
        EditText user = activity.findViewById(R.id.address_yekta_addshop);
        assertEquals("narenj", user.getText().toString());
        assertFalse(user.isEnabled());
        assertEquals("صبحانه و قهوه", ((EditText) activity.findViewById(R.id.matn_addshop)).getText().toString());
        assertEquals("narenj.cafe", ((EditText) activity.findViewById(R.id.instagram_addshop)).getText().toString());
        final ImageView logo = activity.findViewById(R.id.account_image_view_user);
        await(() -> width(logo) == 29);

        // Another business already holds the name typed next, so saving must stop at the
        // duplicate-name dialog, keep the form open and send no address.
        ws.addBusiness(map("name_tejari", "فروشگاه کاوه", "userasnaf", "kaveh"));
        type(activity, R.id.name_addshop, "فروشگاه کاوه");
        ((CheckBox) activity.findViewById(R.id.acceptRole)).setChecked(true);
        activity.findViewById(R.id.save).performClick();
        await(() -> Payam.alertDialog != null && "این نام تجاری قبلا ثبت شده است".equals(
                ((TextView) Payam.alertDialog.findViewById(R.id.textView_payam_txt)).getText().toString()));
        assertFalse(activity.isFinishing());
        assertNull(ws.lastParams("insert_adress.php"));
        Payam.alertDialog.cancel();

        // Putting back the business's own name lets the save through; job changes while daste_1
        // stays 9, since the categories were never touched.
        type(activity, R.id.name_addshop, "کافه نارنج");
        type(activity, R.id.tozihat_addshop, "کافه و شیرینی");
        activity.findViewById(R.id.save).performClick();
        await(activity::isFinishing);
        assertEquals("کافه و شیرینی", ws.business(id).optString("job"));
        assertEquals(9, ws.business(id).optInt("daste_1"));
    }
}
