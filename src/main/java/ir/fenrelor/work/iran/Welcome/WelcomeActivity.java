/*
 * Has no layout or state of its own: every creation, including one after a configuration change,
 * immediately launches a new MainActivity and closes itself.
 */
package ir.fenrelor.work.iran.Welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.fenrelor.work.iran.MainActivity;

/**
 * The step between the splash and the home screen: it opens MainActivity and finishes, so back
 * from home does not return here.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
