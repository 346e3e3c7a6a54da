package ir.fenrelor.work.iran.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent Notification1 = new Intent(context,Notification.class);
        context.startService(Notification1);
    }
}
