/*
 * Updates a process-wide static flag from connectivity broadcasts. Other code reads
 * NetworkReceiver.network directly, so the value is only as fresh as the last broadcast and is
 * false until the first one arrives.
 */
package ir.fenrelor.work.iran.ServiceReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps network: on each CONNECTIVITY_CHANGE, whether the active network is connected. The
 * notification service polls only while it is true.
 */
public class NetworkReceiver extends BroadcastReceiver {
    public static boolean network;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no ConnectivityManager and having no active network both count as disconnected.
        NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        network = info != null && info.isConnected();
    }
}
