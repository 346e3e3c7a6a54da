/*
 * Splash screen that opens WelcomeActivity and closes itself after ten seconds, unless back was
 * pressed or the screen was destroyed first. During onCreate it also empties the tbldaste table
 * through dbhandler and inserts five fixed rows. FIRSTRUN is the state shared between the timer
 * callback and the back and destroy callbacks.
 */
package ir.fenrelor.work.iran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import ir.fenrelor.work.iran.Welcome.WelcomeActivity;
import ir.fenrelor.work.iran.database.dbhandler;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FullscreenActivity extends AppCompatActivity {
    /**
     * Only the timer's onFinish reads this flag. onBackPressed and onDestroy set it false, so a
     * timer that outlives the screen does not open a second WelcomeActivity.
     */
    private Boolean FIRSTRUN = true;
    private dbhandler dbh;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        try {
            // After 10000 ms the timer opens WelcomeActivity unless back was pressed or the screen
            // was destroyed first. The 500 ms ticks do nothing.
            new CountDownTimer(10000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (FIRSTRUN) {
                        startActivity(new Intent(FullscreenActivity.this, WelcomeActivity.class));
                        FullscreenActivity.this.finish();
                    }
                }
            }.start();
        } catch (Exception x) {

        }
        // The table is emptied before the inserts, so each launch leaves exactly these five rows
        // rather than adding copies. The handler is closed only after the last insert.
        dbh = new dbhandler(this);
        dbh.open();
        dbh.onDeleteAll("tbldaste");
        dbh.daste("4", "قالیشویی", "0");
        dbh.daste("4", "رفوگری", "0");
        dbh.daste("4", "نظافتی", "0");
        dbh.daste("4", "تخصص", "0");
        dbh.daste("4", "farsh", "0");
        dbh.close();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the flag here makes the still-running timer skip its launch, because this path
        // already opens WelcomeActivity at once.
        FIRSTRUN = false;
        startActivity(new Intent(FullscreenActivity.this, WelcomeActivity.class));
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is never cancelled, so after destruction this flag is what stops onFinish from
        // starting WelcomeActivity.
        FIRSTRUN = false;
    }
}
