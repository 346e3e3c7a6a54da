/*
 * Screen that sets activity_chat as its whole content and keeps no other state or logic.
 */
package ir.fenrelor.work.iran;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The chat screen opened from nav_chat. It only shows its title.
 */
public class ActivityChat extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }
}
