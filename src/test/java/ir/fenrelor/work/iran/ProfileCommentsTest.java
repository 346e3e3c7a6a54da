/*
 * Tests the comments tab of a business profile: listing existing comments, sending one with a star
 * rating, and the sign-in prompt for a logged-out user. Businesses, users and comments are created
 * on the fake web service, then ProfileFlow opens the profile and switches tabs. The row helpers
 * read the adapter's data directly, and a thread count checks that the send and the reload share
 * one request queue.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;

/** The profile's comments tab lists the comments and sends one with a rating. */
public class ProfileCommentsTest extends ProfileFlow {

    private ListView list() {
        // profile is the activity that ProfileFlow opened most recently.
        return (ListView) profile.findViewById(R.id.listview_porfile_comments);
    }

    private String row(int i, int id) {
        // Builds a new row view from the adapter for position i, with no view to recycle, so it
        // reads adapter data whether or not the row is on screen.
        return ((TextView) list().getAdapter().getView(i, null, list()).findViewById(id)).getText().toString();
    }

    private float stars(int i) {
        return ((RatingBar) list().getAdapter().getView(i, null, list()).findViewById(R.id.ratingBar_comments_rating)).getRating();
    }

    private int count() {
        // The adapter is set only once comments have loaded, so a missing adapter counts as zero
        // rows.
        return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
    }

    @Test
    public void listsCommentsAndSendsOneOnce() {
        int shop = ws.addBusiness(map("name_tejari", "کافه نقره", "userasnaf", "noghre"));
        int other = ws.addUser(map("mobail", "09121112233", "username", "reader1", "password", "secret1"));
        int me = ws.addUser(map("mobail", "09124445566", "username", "writer1", "password", "secret1"));
        // The existing comment is by another user, with rating 3 and a timestamp in seconds.
        ws.addComment(other, shop, "قهوه خوبی دارد", 3, 1731535980L);
        logIn(me, "09124445566");
        open(shop);
        tab(R.id.tab_friendse);
        assertEquals(1, count());
        assertEquals("قهوه خوبی دارد", row(0, R.id.textView_comments_text));
        // The timestamp is shown as a Persian calendar date and time, rendered in UTC under the
        // test setup.
        assertEquals("date and time in one zone (UTC here)", "تاریخ 23 آبان 1403 ساعت 22:13", row(0, R.id.textView_comments_date));
        assertEquals(3f, stars(0), 0f);

        long threads = volleyThreads();
        ((EditText) profile.findViewById(R.id.comment)).setText("کیک عالی بود");
        ((SimpleRatingBar) profile.findViewById(R.id.star)).setRating(5);
        profile.findViewById(R.id.send).performClick();
        // Done means both that the reload shows two rows and that the progress bar is hidden
        // again.
        await(() -> count() == 2 && profile.findViewById(R.id.progressBarSend).getVisibility() == View.GONE);
        // The new comment is listed first, above the older one.
        assertEquals("کیک عالی بود", row(0, R.id.textView_comments_text));
        assertEquals(5f, stars(0), 0f);
        assertEquals("قهوه خوبی دارد", row(1, R.id.textView_comments_text));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.send).getVisibility());
        await(() -> true);
        // After a further await the count is still 2, so the send posted exactly one comment.
        assertEquals(2, count());
        // The send and the reload share one queue, made at most once for the tab.
        assertTrue(volleyThreads() <= threads + 4);
    }

    private static boolean shows(View v, String text) {
        // Unlike texts in PickerSearchShareTest, this ignores visibility and stops at the first
        // exact match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void loggedOutSendAsksToSignInAndPostsNothing() {
        int shop = ws.addBusiness(map("name_tejari", "کافه نقره", "userasnaf", "noghre"));
        open(shop);
        tab(R.id.tab_friendse);
        // With no comments, the tab shows its empty view.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.emptyview1).getVisibility());
        ((EditText) profile.findViewById(R.id.comment)).setText("سلام");
        profile.findViewById(R.id.send).performClick();
        // Logged out, sending shows a sign-in message somewhere in the window, leaves the send
        // button visible and hides the progress bar.
        await(() -> shows(profile.getWindow().getDecorView(), "لطفا وارد حساب کاربری خود شوید"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.send).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.progressBarSend).getVisibility());
        profile.onBackPressed();
        // Reopening the profile still shows the empty view, so nothing was posted.
        open(shop);
        tab(R.id.tab_friendse);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.emptyview1).getVisibility());
    }
}
