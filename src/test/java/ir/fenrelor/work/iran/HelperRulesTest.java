/*
 * Checks the helper classes behind the screens under Robolectric, with no web service: adapters
 * rebinding recycled views, password scoring, the national code check, digit extraction, key
 * rewriting, device names, mobile formatting, the Persian calendar, the province and city tables,
 * the local database and the message dialogs. Each test builds its object directly and asserts on
 * what it returns or changes, so the tests depend on no shared state and no order.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.CheckPassword;
import ir.fenrelor.work.iran.Class.Class_CodeMeli;
import ir.fenrelor.work.iran.Class.FullPersian;
import ir.fenrelor.work.iran.Class.ImageAdapter;
import ir.fenrelor.work.iran.Class.IP_internet;
import ir.fenrelor.work.iran.Class.Payam;
import ir.fenrelor.work.iran.Class.PersianCalendar;
import ir.fenrelor.work.iran.Class.StatesCity;
import ir.fenrelor.work.iran.Class.TextToNumber;
import ir.fenrelor.work.iran.Class.UsMobailNumberFormatter;
import ir.fenrelor.work.iran.RecyclerView.FeedItem;
import ir.fenrelor.work.iran.RecyclerView.MyRecyclerViewAdapter;
import ir.fenrelor.work.iran.database.dbhandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    private static EditText field() {
        // A bare EditText on the application context, for helpers that set text, an error or the
        // selection on a real field.
        return new EditText(RuntimeEnvironment.getApplication());
    }

    @Test
    public void gridTilesAreBoundAgainWhenRecycled() {
        ImageAdapter grid = new ImageAdapter(RuntimeEnvironment.getApplication(), new String[]{"a", "b"},
                new int[]{R.drawable.ic_group_doctor, R.drawable.ic_group_shoe}, new int[2], 2);
        View tile = grid.getView(0, null, null);
        // Passing the first tile back as convertView for position 1 must reuse that tile and
        // relabel it "b"; a tile left showing "a" would mean reuse skips binding.
        assertEquals(tile, grid.getView(1, tile, null));
        assertEquals("b", ((TextView) tile.findViewById(R.id.grid_item_label)).getText().toString());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void feedRowsAreBoundAgainWhenRecycled() {
        // The first item has a thumbnail and a red colour, the second has neither; binding the
        // second into the same holder must clear the image and reset the background to white.
        FeedItem shown = new FeedItem();
        shown.setTheme("item");
        shown.setThumbnail("http://127.0.0.1:9/logo.png");
        shown.setColor("#FF0000");
        List<FeedItem> items = new ArrayList<>(Arrays.asList(shown));
        RecyclerView.Adapter adapter = new MyRecyclerViewAdapter(RuntimeEnvironment.getApplication(), items);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        FeedItem plain = new FeedItem();
        plain.setTheme("item");
        items.set(0, plain);
        adapter.onBindViewHolder(row, 0);
        assertNull(((ImageView) row.itemView.findViewById(R.id.thumbnail)).getDrawable());
        assertEquals(Color.WHITE, ((ColorDrawable) row.itemView.findViewById(R.id.linearlayot_row).getBackground()).getColor());
    }

    @Test
    public void passwordScoreTextColourAndUsername() {
        // The arrays line up by index: password i must score i and map to text i and colour i, so
        // scores run from 0 for the empty password to 5.
        String[] passwords = {"", "a", "a1", "aB1", "aB1xy", "aB1x!"};
        String[] texts = {"کلمه عبور را وارد نمایید", "خیلی ضعیف", "ضعیف", "متوسط", "خوب", "عالی"};
        String[] colours = {"#636363", "#FFD1395C", "#FFF6794C", "#FFF6B24C", "#FF58F097", "#FF6BCA38"};
        CheckPassword check = new CheckPassword();
        for (int i = 0; i < passwords.length; i++) {
            assertEquals(passwords[i], i, check.Number(passwords[i]));
            assertEquals(texts[i], check.Text(passwords[i]));
            assertEquals(Color.parseColor(colours[i]), check.Color(passwords[i]));
        }
        EditText pass = field(), user = field();
        pass.setText("ali1234");
        user.setText("ali");
        // Error sets the message when the password contains the username ("ali" in "ali1234"); the
        // test clears the error itself so the null check shows Error set nothing for "reza".
        check.Error(pass, user, "نام کاربری در رمز");
        assertEquals("نام کاربری در رمز", pass.getError().toString());
        pass.setError(null);
        user.setText("reza");
        check.Error(pass, user, "نام کاربری در رمز");
        assertNull(pass.getError());
    }

    @Test
    public void nationalCodeCheckDigit() throws Exception {
        Class_CodeMeli code = new Class_CodeMeli();
        // Calculate returns 0 for the codes asserted valid, 1 when the check digit does not match,
        // and -1 for a code that is too short, such as "12345".
        assertEquals(0, code.Calculate("1000000001"));
        assertEquals(0, code.Calculate("0000000019"));
        assertEquals(1, code.Calculate("0000000012"));
        assertEquals(1, code.Calculate("1234567890"));
        assertEquals(-1, code.Calculate("12345"));
    }

    @Test
    public void textToNumberKeepsTheDigits() {
        // TextToString returns the digits of a message as a string; Text also skips separators
        // such as the comma and returns 0 when there is no digit.
        assertEquals("12345", new TextToNumber().TextToString("کد تایید شما: 12345"));
        assertEquals(12345, new TextToNumber().Text("ab 12,345"));
        assertEquals(0, new TextToNumber().Text("abc"));
    }

    @Test
    public void fullPersianRewritesLatinKeys() {
        EditText edit = field();
        // With the watcher attached, Latin keys are rewritten to the Persian letters on the same
        // keys and the digit becomes a Persian digit; the cursor ends after all 6 characters.
        edit.addTextChangedListener(new FullPersian(edit));
        edit.setText("sghl 2");
        assertEquals("سلام ٢", edit.getText().toString());
        assertEquals(6, edit.getSelectionEnd());
    }

    @Test
    public void deviceNameNamesTheMakerOnce() {
        // The manufacturer is capitalised and put in front of the model, except when the model
        // already begins with it, as the second case shows without a doubled "Google".
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G900F");
        assertEquals("Samsung SM-G900F", IP_internet.getDeviceName());
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Google pixel 3");
        assertEquals("Google Pixel 3", IP_internet.getDeviceName());
    }

    @Test
    public void mobileFormatterGroupsElevenDigits() {
        EditText edit = field();
        edit.addTextChangedListener(new UsMobailNumberFormatter(new WeakReference<>(edit)));
        // Twelve digits typed one by one end up as the first eleven grouped 4-3-4, with the
        // twelfth dropped.
        for (char c : "091234567890".toCharArray()) {
            edit.getText().append(c);
        }
        assertEquals("0912 345 6789", edit.getText().toString());
    }

    @Test
    public void persianCalendarOfAKnownDate() {
        // The constructor takes seconds since the epoch, as the expected date shows; weekday, day,
        // month name and year are read from separate fields.
        PersianCalendar date = new PersianCalendar(1500000000L);
        assertEquals("جمعه 23 تیر 1396", date.strWeekDay + " " + date.day + " " + date.strMonth + " " + date.year);
    }

    @Test
    public void statesAndCities() {
        StatesCity states = new StatesCity(RuntimeEnvironment.getApplication());
        // Ostan() has 32 entries with a placeholder at 0; ostan[4] is the province that Shahr
        // takes as 3, that getIdOstan reports as 4 and that NameOstan maps to 3, so these numbers
        // are one apart.
        String[] ostan = states.Ostan();
        assertEquals(32, ostan.length);
        assertEquals("انتخاب استان", ostan[0]);
        assertEquals("اصفهان", ostan[4]);
        String[] shahr = states.Shahr(3);
        assertEquals("انتخاب شهر", shahr[0]);
        assertEquals("شاهین شهر", shahr[5]);
        assertEquals(4, states.getIdOstan);
        assertEquals("031", states.getCodePhone);
        assertEquals(3, states.NameOstan("اصفهان"));
        // An unknown name gives 0, the placeholder position.
        assertEquals(0, states.NameOstan("نامعلوم"));
    }

    @Test
    public void dbhandlerQueries() {
        dbhandler db = new dbhandler(RuntimeEnvironment.getApplication());
        db.open();
        // Two category rows feed the two searches; "فرش" matches only the second row, and
        // getSuggestions returns the name in column 1.
        db.daste("4", "قالیشویی", "0");
        db.daste("4", "فرش دستباف", "0");
        Cursor names = db.getSuggestionse("فرش");
        assertEquals(1, names.getCount());
        names.close();
        Cursor prefix = db.getSuggestions("قالی");
        assertTrue(prefix.moveToFirst());
        assertEquals("قالیشویی", prefix.getString(1));
        prefix.close();

        // adress stores one address on the device with zvziat_adress 0; show reads a column by
        // index from the row at a given position, the title at 3 and the latitude at 7.
        db.adress("0", "1500000000", "شعبه یک", "خیابان نظر", "81000", "031-1234567", "32.6", "51.6", "اصفهان", "اصفهان", "0");
        assertEquals(1, db.count("tbladress", "zvziat_adress=0"));
        assertEquals("شعبه یک", db.show(0, 3, "tbladress", "zvziat_adress=0"));
        assertEquals("32.6", db.show(0, 7, "tbladress", "zvziat_adress=0"));
        ContentValues done = new ContentValues();
        done.put("zvziat_adress", "1");
        db.update("tbladress", done, "zvziat_adress=0", null);
        assertEquals(0, db.count("tbladress", "zvziat_adress=0"));
        done.put("zvziat_adress", "2");
        // update takes its selection argument as a single string; this second update matches by
        // city and moves the row to state 2.
        db.update("tbladress", done, "shahr_adress = ?", "اصفهان");
        assertEquals(1, db.count("tbladress", "zvziat_adress=2"));
        db.onDeleteAll("tbldaste");
        // After tbldaste is cleared, even an empty search returns no rows.
        Cursor none = db.getSuggestionse("");
        assertEquals(0, none.getCount());
        none.close();
        db.close();
    }

    @Test
    public void payamDialogs() {
        ActivityChat activity = Robolectric.setupActivity(ActivityChat.class);
        // payam keeps its dialog in the static Payam.alertDialog, which the checks read; with an
        // empty second label that button is hidden, and the first button dismisses the dialog.
        new Payam().payam(activity, "ثبت اصناف", "ذخیره شد", "خٌب", "", true);
        assertEquals("ذخیره شد", ((TextView) Payam.alertDialog.findViewById(R.id.textView_payam_txt)).getText().toString());
        assertEquals(View.GONE, Payam.alertDialog.findViewById(R.id.button_payam_ok2).getVisibility());
        Payam.alertDialog.findViewById(R.id.button_payam_ok).performClick();
        assertFalse(Payam.alertDialog.isShowing());

        // With the addgrup action, an empty name is refused with a toast and the dialog stays
        // open; once a name is typed, the same button closes it.
        new Payam().payamEdittext(activity, "گروه جدید", "", "ثبت", "انصراف", "addgrup", true);
        Payam.alertDialog.findViewById(R.id.button_payam_ok).performClick();
        assertEquals("نام گروه را وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertTrue(Payam.alertDialog.isShowing());
        ((EditText) Payam.alertDialog.findViewById(R.id.input_payam_edit_payam)).setText("خانواده");
        Payam.alertDialog.findViewById(R.id.button_payam_ok).performClick();
        assertFalse(Payam.alertDialog.isShowing());
    }
}
