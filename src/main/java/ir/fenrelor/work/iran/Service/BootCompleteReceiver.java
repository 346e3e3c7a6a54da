/*
 * Starts the Notification polling service on every broadcast this receiver gets, whatever the
 * intent's action.
 */
package ir.fenrelor.work.iran.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,Notification.class));
    }
}
