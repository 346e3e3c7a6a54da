/*
 * Tests Profile2Activity. The profile is opened by id or by a citylistings link, and the tests
 * check its header, contact text and bottom bar, then its locations and news tabs. Each test
 * stores a bakery through shop(), adds any entries it needs to the replacement service, opens the
 * profile and reads views or list rows. The link test also checks that repeated opens create no
 * new Volley queue. It also checks that the manifest routes only the http form of the site to the
 * app.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.fenrelor.work.iran.Fragement.Fragment_porfile_gps;
import ir.fenrelor.work.iran.Fragement.Fragment_porfile_news;
import ir.fenrelor.work.iran.Profile.Profile2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The profile by id or link, its locations tab and its news tab. */
public class ProfileTest extends ProfileFlow {

    /**
     * The asserted values come from here. "visit" 12 shows as "بازدید : 12", and the address and
     * tel are joined into the contact text and the location row. lan and lon form geo:35.7,51.4,
     * and the stored username "sangak" is what the links resolve.
     */
    private int shop() {
        int id = ws.addBusiness(map("name_tejari", "نان سنگک", "job", "نانوایی", "matn", "نان تازه هر روز",
                "visit", "12", "tick", "1", "instagram", "sangak_shop", "userasnaf", "sangak"));
        ws.addAdress(id, map("name", "شعبه یک", "adress", "خیابان آزادی ۵", "tel", "02155556666", "lan", "35.7", "lon", "51.4"));
        return id;
    }

    /**
     * Builds row i's view fresh from the adapter, with no recycled view, so it can be read whether
     * or not the ListView has laid out its children.
     */
    private static String row(ListView list, int i, int text) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(text)).getText().toString();
    }

    @Test
    public void opensByIdWithHomeAndBar() {
        int id = shop();
        // The webservice entry's name becomes the tab_webservice label. The single comment, rated
        // 4, is what the rating bar shows.
        ws.addEntry(id, "webservice", map("name", "منوی نان", "dastor", "1", "url", "http://" + ws.url() + "menu.html"));
        ws.addComment(ws.addUser(map("mobail", "09121112233", "username", "reader1", "password", "secret1")), id, "خوب", 4, 1500000000L);
        open(id);
        assertEquals("نان سنگک", text(R.id.main_textview_title1));
        assertEquals("نانوایی", text(R.id.txt_user_name));
        assertEquals("بازدید : 12", text(R.id.txt_user_business));
        assertEquals("نان تازه هر روز", text(R.id.txt_user_text));
        assertEquals(4f, ((RatingBar) profile.findViewById(R.id.rating_user)).getRating(), 0f);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tick_user_imageView1).getVisibility());
        assertEquals("خیابان آزادی ۵\nتلفن تماس : 02155556666\n", text(R.id.textview_user_tamas));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.imageView1_about).getVisibility());
        for (int hidden : new int[]{R.id.imageView2_about, R.id.imageView3_about, R.id.imageView4_about}) {
            assertEquals(View.GONE, profile.findViewById(hidden).getVisibility());
        }
        // The bottom bar appears only after its data arrives, so the test waits for it before
        // reading the tab.
        await(() -> profile.findViewById(R.id.bottomBar).getVisibility() == View.VISIBLE);
        assertEquals("منوی نان", text(R.id.tab_webservice));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tab_webservice).getVisibility());
    }

    @Test
    public void linksOpenByUsernameAndTheBareSiteOpensMain() {
        shop();
        // The link path "Sangak" differs in case from the stored "sangak" and still opens the
        // bakery. The bakery has no webservice entry, so its web-service tab stays gone.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://citylistings.example/Sangak")));
        assertEquals("نان سنگک", text(R.id.main_textview_title1));
        await(() -> profile.findViewById(R.id.bottomBar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.tab_webservice).getVisibility());
        profile.onBackPressed();

        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://citylistings.example/sangak"));
        assertEquals("نان سنگک", text(R.id.main_textview_title1));
        profile.onBackPressed();
        // A profile left without back keeps its id; shared text still opens its own business.
        long threads = volleyThreads();
        open(ws.addBusiness(map("name_tejari", "کتابسرا", "userasnaf", "ketabsara")));
        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://citylistings.example/sangak"));
        assertEquals("نان سنگک", text(R.id.main_textview_title1));
        // An unchanged count means these two opens made no new request queue.
        assertEquals(threads, volleyThreads());
        profile.onBackPressed();

        // A link with only the site root opens MainActivity instead of a profile. The activity is
        // built directly because open() would wait for a user-name view.
        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("http://citylistings.example/"));
        profile = Robolectric.buildActivity(Profile2Activity.class, site).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // These queries check the manifest's intent filters. The www host resolves to exactly one
        // activity, while the https scheme resolves to none.
        PackageManager pm = profile.getPackageManager();
        assertEquals(1, pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.citylistings.example/sangak")), 0).size());
        assertTrue("the code reads only http links", pm.queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://citylistings.example/ketabsara")), 0).isEmpty());
    }

    @Test
    public void locationsTabOpensTheMap() {
        open(shop());
        // tab_nearby shows the gps fragment, with one row per stored address. Clicking that row
        // starts an ACTION_VIEW intent whose geo URI is built from lan and lon.
        tab(R.id.tab_nearby);
        assertTrue(shown() instanceof Fragment_porfile_gps);
        ListView list = (ListView) profile.findViewById(R.id.listview_porfile_gps);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("شعبه یک", row(list, 0, android.R.id.text1));
        assertEquals("خیابان آزادی ۵\nتلفن تماس : 02155556666", row(list, 0, android.R.id.text2));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent map = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:35.7,51.4", map.getDataString());
    }

    @Test
    public void newsTabListsTheNews() {
        int id = shop();
        ws.addEntry(id, "news", map("title", "پخت شبانه", "text", "از امشب تا ساعت ۲۲ باز هستیم"));
        open(id);
        // tab_friends shows the news fragment, which lists the "news" entry's title and text as
        // the two lines of its row.
        tab(R.id.tab_friends);
        assertTrue(shown() instanceof Fragment_porfile_news);
        ListView list = (ListView) profile.findViewById(R.id.listview_porfile_news);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("پخت شبانه", row(list, 0, android.R.id.text1));
        assertEquals("از امشب تا ساعت ۲۲ باز هستیم", row(list, 0, android.R.id.text2));
    }
}
