/*
 * Checks whether a chosen user name may be used and shows the result in a TextView that the caller
 * supplies. setUser stores the input and shows a waiting message. It then either rejects a name
 * shorter than minLength without any network call, or calls check_username, which sends a GET to
 * the server. The Volley listeners later write the verdict into the same TextView and into check.
 * Each new call first cancels whatever is still queued, and a reply is applied only when its
 * username matches the stored one.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.fenrelor.work.iran.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameEmpty {

    private String user;
    private TextView txt;
    private int minLength;
    private Context context;
    /**
     * Written only by the response listeners; stays false until a reply marks a name as free.
     */
    private boolean check;
    /**
     * Null until the first server check; it is kept so that later calls and replies can cancel
     * what is still queued.
     */
    private RequestQueue mRequestQueue;
    private String chek;

    /**
     * Returns check as it stands when the call ends, but the server reply arrives later on the
     * listener, so the value is whatever an earlier reply left, or false before any reply.
     */
    public boolean setUser(Context context, String user, int minLength, final TextView txt) {
        // Drops any check still queued for an earlier input before this one starts.
        cancelAllPendingRequests();
        this.context = context;
        this.user = user;
        this.txt=txt;
        this.minLength = minLength;

        txt.setText("لطفا منتظر بمانید");
        txt.setTextColor(Color.parseColor("#FFED8B1A"));
        try {
            // For example, minLength 6 and "ali" (length 3) stops here with no request, while a
            // name of exactly minLength characters goes to the server.
            if (minLength > user.length()) {
                txt.setText("نام کاربری انتخابی باید بیشتر از 5 حرف باشد");
                txt.setTextColor(Color.parseColor("#FFC12434"));

            } else {
                check_username();
            }
        } catch (Exception ex) {

        }
        return check;
    }

    /**
     * The filter accepts every request, so everything in mRequestQueue is cancelled, not only
     * username checks; before the first check this does nothing.
     */
    public void cancelAllPendingRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    private void check_username() {
        // the user name is encoded so it cannot inject extra query parameters
        String url = "http://" + MainActivity.Url + "check_user.php?username=" + Uri.encode(user);
        // A null body is sent, and the reply must parse as a JSON object to reach onResponse.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Empties the queue once a reply lands, so no older check still waiting
                        // can follow it.
                        cancelAllPendingRequests();
                        Log.d("jsonObj", response.toString());
                        try {
                            String result = response.getString("result");
                            String name = response.getString("username");


                            // A reply whose username differs from the current user belongs to an
                            // older input, so it is ignored and leaves the UI and check untouched.
                            if (name.equals(user)) {
                                if (result.equals("true")) {
                                    txt.setText("نام کاربری انتخابی آزاد میباشد");
                                    txt.setTextColor(Color.parseColor("#FF47B838"));
                                    check = true;

                                } else if (response.getInt("code_error") == 3) {
                                    String error = response.getString("error");
                                    txt.setText(error);
                                    txt.setTextColor(Color.parseColor("#FFC12434"));
                                    check = false;

                                } else if (response.getInt("code_error") == 2) {
                                    String error = response.getString("error");
                                    txt.setText(error);
                                    txt.setTextColor(Color.parseColor("#FFC12434"));
                                    check = false;
                                } else if (response.getInt("code_error") == 5) {
                                    String error = response.getString("error");
                                    txt.setText(error);
                                    txt.setTextColor(Color.parseColor("#FFC12434"));
                                    check = false;
                                } else {
                                    String error = response.getString("error");
                                    Toast.makeText(context, " " + error, Toast.LENGTH_SHORT).show();
                                    txt.setText("عدم دسترسی به اینترنت");
                                    txt.setTextColor(Color.parseColor("#FFC12434"));
                                    check = false;
                                }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        Log.d("Response", response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a failure whose text names NoConnectionError changes the UI. Timeouts and
                // HTTP errors are just logged, so the waiting message and the previous check
                // remain.
                if (error.toString().contains("NoConnectionError")) {
                    txt.setText("عدم دسترسی به اینترنت");
                    txt.setTextColor(Color.parseColor("#FFC12434"));
                    check = false;
                }
                Log.d("Error.Response", error.toString());
            }
        }
        );

        // The queue is fetched on each check and remembered, so cancelAllPendingRequests can reach
        // it.
        mRequestQueue = MainActivity.requestQueue(context, UserNameEmpty.class);
        mRequestQueue.add(getRequest);

    }
}
