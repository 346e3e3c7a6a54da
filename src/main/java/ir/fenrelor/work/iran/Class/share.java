/*
 * Builds a plain-text send intent with the app name as subject and starts it through a chooser
 * titled with that name.
 */
package ir.fenrelor.work.iran.Class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the share chooser with a text naming the app and its package.
 */
public class share {
    public void shareApplication_name(Context context, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, "نرم افزار " + name + " را نصب کنید\n" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, name);
        // Starting an activity from a non-Activity context needs a new task; otherwise the
        // platform throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
