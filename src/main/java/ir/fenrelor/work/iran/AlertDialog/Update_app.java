/*
 * Builds a version-check request from the user's identity and the installed version code, and
 * sends it through the shared Volley queue. It turns the first entry of the answer's update array
 * into a newUpdate dialog. The constructor does all the work. The response arrives later on the
 * main thread, after the constructor has returned.
 */
package ir.fenrelor.work.iran.AlertDialog;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.fenrelor.work.iran.Class.IP_internet;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Class.newUpdate;
import ir.fenrelor.work.iran.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks notification.php, as the Notification service does, whether a newer version exists, and
 * shows the newUpdate dialog for the first "update" entry. A failed request shows nothing.
 */
public class Update_app {
    public Update_app(final Context context) {
        // Stays "@" if reading the preferences throws, so the request is still sent with that bare
        // marker.
        String id_user = "@";
        try {
            // A logged-in user is sent as the numeric IDUSER. Otherwise the device id is sent with
            // a leading "@", so the two forms differ by that prefix.
            if (new Setting().Prefs_Boolean_Read(context, "LOGIN")) {
                id_user = "" + new Setting().Prefs_int_Read(context, "IDUSER");
            } else {
                id_user = "@" + new IP_internet().getDeviceId(context);
            }
        } catch (Exception e) {
            Log.d("Update_app", e.toString());
        }
        final int version;
        try {
            // If the version code cannot be read, the method returns and no request is sent.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.d("Update_app", e.toString());
            return;
        }
        String url = "http://" + MainActivity.Url + "notification.php?id_user=" + id_user + "&version=" + version;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing or empty update array, or a first entry that is not an object, ends
                // the callback silently. Entries after the first are ignored.
                JSONArray update = response.optJSONArray("update");
                if (update == null || update.length() == 0) {
                    return;
                }
                JSONObject post = update.optJSONObject(0);
                if (post == null) {
                    return;
                }
                new newUpdate(context, "Townlink", post.optString("text"), post.optString("version_text"), post.optString("url"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Update_app", "" + error);
            }
        });
        // The request only runs once it is added to this queue.
        MainActivity.requestQueue(context, Update_app.class).add(request);
    }
}
