/*
 * Shows the comments for the profile in Profile2Activity.id_asnaf and lets a logged-in user post a
 * comment with a star rating. onCreateView fills the list from the array already held in
 * Profile2Activity.comments through list() and list_view(). When one row belongs to the stored
 * IDUSER, those methods also prefill the input box and stars with it. Send cancels queued requests
 * and posts through insert_comments. On a "true" result, getcomments refetches page 1 into
 * Profile2Activity.comments and rebuilds the list. dataModels and the static adapter are shared by
 * all these steps, and list() only appends, which is why getcomments clears dataModels before
 * rebuilding.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.ListView_Comments.CustomAdapter;
import ir.fenrelor.work.iran.ListView_Comments.DataModel;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_porfile_comment extends Fragment {
    /**
     * Built when the fragment is constructed, so it holds whatever id_asnaf was at that moment.
     */
    private String url = "http://" + MainActivity.Url + "comments.php?id=" + Profile2Activity.id_asnaf;
    private View view;
    private EditText comment;
    private ListView list;
    private ProgressBar progressBar, progressBarSend;
    View footer;
    private CircleImageView profile_pic;
    private SimpleRatingBar star;
    private ImageButton send;
    private Boolean edit = false;
    private LinearLayout emptyview;
    /**
     * Static, so it is shared by every instance; each list_view call replaces it with a fresh
     * adapter.
     */
    private static CustomAdapter adapter;
    ArrayList<DataModel> dataModels;
    private RequestQueue requestQueue;
    /**
     * Sent as the page parameter by getcomments. It is set to 2 after the first fill and reset to
     * 1 by insert_comments before a refetch.
     */
    int page = 1;
    private String mText = "", mRatingBar = "";
    /**
     * Last value reported by the star listener; it starts at 1, so a send without touching the
     * stars sends 1.0.
     */
    private float fRatingBar = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_comments, container, false);

        list = (ListView) view.findViewById(R.id.listview_porfile_comments);
        // Stays hidden until list() finds at least one comment.
        list.setVisibility(View.GONE);
        comment = (EditText) view.findViewById(R.id.comment);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBarSend = (ProgressBar) view.findViewById(R.id.progressBarSend);
        send = (ImageButton) view.findViewById(R.id.send);

        profile_pic = (CircleImageView) view.findViewById(R.id.profile_pic);

        star = (SimpleRatingBar) view.findViewById(R.id.star);

        emptyview = (LinearLayout) view.findViewById(R.id.emptyview1);

        dataModels = new ArrayList<>();
        // Must run after every findViewById above, because list() and list_view() touch
        // progressBar, emptyview, comment and star.
        list(false);

        star.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // fromUser is not checked, so any call of this listener changes the value that
                // will be sent.
                fRatingBar = rating;
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean login = new Setting().Prefs_Boolean_Read(getActivity(), "LOGIN");//چک کردن ورود کاربر
                if (login) {
                    send.setVisibility(View.GONE);
                    // Cancels every request in the queue this fragment last used, so a refresh
                    // still in flight cannot finish after the new post. The send button stays
                    // hidden until insert_comments gets a response or an error.
                    cancelAllPendingRequests();
                    // Sends the current text in the box and the last rating the listener reported.
                    insert_comments(getActivity(), "" + Profile2Activity.id_customer, Profile2Activity.id_asnaf, comment.getText().toString(), fRatingBar);
                } else {
                    Snackbar.make(view, "لطفا وارد حساب کاربری خود شوید", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });

        // Marks the first page as shown from the already loaded array.
        page = 2;
        return view;
    }


    /**
     * Appends one row per entry of Profile2Activity.comments without clearing dataModels. With add
     * true, entries whose integer id_user equals MainActivity.id_customer are skipped; with false,
     * all are added.
     */
    private void list(Boolean add) {
        // Cleared here and set again by list_view only when the user's own comment is among the
        // rows.
        edit = false;
        int id_user_logul = new Setting().Prefs_int_Read(getActivity(), "IDUSER");

        progressBar.setVisibility(View.GONE);
        // A null or empty array shows the empty view instead of the list.
        if (Profile2Activity.comments != null && Profile2Activity.comments.length() != 0) {
            list.setVisibility(View.VISIBLE);
            emptyview.setVisibility(View.GONE);
            for (int i = 0; i < Profile2Activity.comments.length(); i++) {
                JSONObject post = Profile2Activity.comments.optJSONObject(i);
                String id = post.optString("id");
                String id_user = post.optString("id_user");
                String id_asnaf = post.optString("id_asnaf");
                String text = post.optString("text");
                String date = post.optString("date");
                // rating arrives as a string and is parsed, e.g. "4.5" becomes 4.5f.
                Float rating = Float.parseFloat(post.optString("rating"));
                if (add) {
                    if (post.optInt("id_user") != MainActivity.id_customer)
                        list_view(id_user_logul, id, id_user, id_asnaf, text, date, rating);
                } else list_view(id_user_logul, id, id_user, id_asnaf, text, date, rating);
            }
        } else {
            emptyview.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one row, then builds a new adapter over the whole dataModels list, so n comments create
     * n adapters and the last one stays attached.
     */
    private void list_view(int id_user_logul, String id, String id_user, String id_asnaf, String text, String date, Float rating) {
        dataModels.add(new DataModel(text, date, rating));
        adapter = new CustomAdapter(dataModels, getActivity());
        list.setAdapter(adapter);
        // Ownership test compares the comment's id_user string with the stored IDUSER integer in
        // text form, so "17" matches 17. A match puts that comment's text and rating into the
        // input box and stars.
        if (id_user.equals("" + id_user_logul)) {
            edit = true;
            mText = text;
            mRatingBar = "" + rating;
            comment.setText(mText);
            star.setRating(rating);
        }
    }

    /**
     * Fetches one page of 20 comments, e.g. "...&page=1&perpage=20", and replaces the shared
     * array. It then clears and rebuilds the rows with list(false).
     */
    private void getcomments() {
        String url1 = "http://" + MainActivity.Url + "comments.php?id=" + Profile2Activity.id_asnaf + "&page=" + page + "&perpage=20";
        Log.d("URL", url1.toString());
        progressBarSend.setVisibility(View.VISIBLE);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url1,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());
                        try {
                            // optJSONArray gives null when the key is missing, which makes list()
                            // show the empty view.
                            Profile2Activity.comments = response.optJSONArray("comments");

                            // Needed because list() only appends; without it the rows of the first
                            // fill would stay above the refreshed ones.
                            dataModels.clear();
                            list(false);
                        } catch (Exception e) {
                            Log.d("Error.Response", e.toString());
                        }
                        progressBarSend.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        progressBarSend.setVisibility(View.GONE);
                    }
                }
        );
        // Kept in the field so cancelAllPendingRequests can reach the same queue later.
        requestQueue = MainActivity.requestQueue(getActivity(), Fragment_porfile_comment.class);
        requestQueue.add(getRequest);
    }

    /**
     * Posts id_user and id_asnaf in the query string, and rating and text as form fields from
     * getParams. The reply must be a JSON object whose "result" is the string "true" to trigger a
     * refetch from page 1; any other result shows its "message" as a toast.
     */
    public void insert_comments(Context context, final String id_user, final String id_asnaf, final String text, final Float rating) {
        progressBarSend.setVisibility(View.VISIBLE);
        String url1 = "http://" + MainActivity.Url + "insert_comments.php?id_user=" + id_user + "&id_asnaf=" + id_asnaf;
        final StringRequest postRequest = new StringRequest(Request.Method.POST, url1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            Log.d("jsonObj", response.toString());
                            String result = jsonObj.getString("result");
                            Log.d("jsonObj", result);
                            try {
                                if (result.equals("true")) {
                                    page = 1;
                                    getcomments();
                                } else {
                                    Toast.makeText(getActivity(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success and after a JSON parse failure alike, so the send
                        // button always comes back once a reply arrives.
                        progressBarSend.setVisibility(View.GONE);
                        send.setVisibility(View.VISIBLE);
                        Log.d("Response", response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        progressBarSend.setVisibility(View.GONE);
                        send.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a decimal string, e.g. 3.0f becomes "3.0".
                params.put("rating", "" + String.valueOf(rating));
                params.put("text", text);
                return params;
            }
        };
        // Uses the passed context rather than getActivity() to obtain the queue.
        requestQueue = MainActivity.requestQueue(context, Fragment_porfile_comment.class);
        requestQueue.add(postRequest);
        Log.d("jsonObj", postRequest.toString());
    }

    /**
     * The filter accepts every request, so all requests in that queue are cancelled, not only this
     * fragment's. Nothing happens before the first request has set requestQueue.
     */
    public void cancelAllPendingRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }
}
