/*
 * Requests a JSON list from the url in its arguments, with the stored mobile number appended as
 * "mobail" and optionally an id, and shows each element of the response's "method" array as a
 * FeedItem in a RecyclerView. The entry at index number in Profile2Activity.webservice decides
 * whether rows are tappable and whether the list becomes a grid. A tap cancels pending requests
 * and replaces this fragment with a new instance that carries the next entry's url, the tapped id
 * and the advanced index, so consecutive entries form a drill-down. A network failure opens a
 * custom dialog through payam_wifi.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.RecyclerView.FeedItem;
import ir.fenrelor.work.iran.RecyclerView.GridSpacingItemDecoration;
import ir.fenrelor.work.iran.RecyclerView.MyRecyclerViewAdapter;
import ir.fenrelor.work.iran.RecyclerView.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_porfile_webservice_url extends Fragment {

	/**
	 * These fields are refilled from the entry at number, either when a response arrives or when a
	 * row is tapped.
	 */
	private String url, method1, method2, method3, method4, method5, dastor, id_item;
	private MyRecyclerViewAdapter MyRecycler;
	private View view;
	String theme;
	/**
	 * The adapter shares this list, so adding to it and notifying refreshes the rows.
	 * cancelAllPendingRequests empties it.
	 */
	private List<FeedItem> feedsList = new ArrayList<>();
	/**
	 * Index into Profile2Activity.webservice. It stays 0 when the arguments carry no "number",
	 * because Bundle.getInt defaults to 0.
	 */
	private int number = 0;
	private RecyclerView mRecyclerView;
	private ProgressBar progressBar;
	private RequestQueue mRequestQueue;
	private int id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.view = inflater.inflate(R.layout.fragment_porfile_webservice_url, container, false);
        if (getArguments() != null) {
            // Spaces are stripped from the stored mobile number, so "12 34" becomes "1234".
            // Because the query already starts with "?mobail=", any further parameter is appended
            // with "&".
            this.url = this.getArguments().getString("url") + "?mobail=" + new Setting().Prefs_String_Read(getActivity(), "MOBAIL").replaceAll(" ", "");
            this.id_item = this.getArguments().getString("id_item");
            this.number = this.getArguments().getInt("number");
            Log.d("url Response", this.url + "");
        }

        progressBar = this.view.findViewById(R.id.progress_bar_webservice);
        progressBar.setVisibility(View.GONE);
        mRecyclerView = this.view.findViewById(R.id.recycler_view_group_webservice);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        MyRecycler = new MyRecyclerViewAdapter(getActivity(), feedsList);
        mRecyclerView.setAdapter(MyRecycler);
        // Rows are tappable unless the entry's "button" is exactly "false". A missing key reads as
        // "", which still enables taps.
        if (!Profile2Activity.webservice.optJSONObject(number).optString("button").equals("false"))
            Onclick();

        // An empty id_item requests the bare url. Otherwise the id is appended, so id_item "7"
        // requests url + "&id=7".
        if (this.id_item.equals("")) {
            get("");
        } else {
            get("&id=" + this.id_item);
        }

        return this.view;
    }

    private void Onclick() {
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The id comes from the text of the R.id.id_item view inside the tapped
                        // row.
                        TextView id = view.findViewById(R.id.id_item);
                        Fragment_porfile_webservice_url.this.id_item = id.getText().toString();
                        // number is advanced before the lookup, so the next fragment is configured
                        // from the following entry. When there is no such entry, number and the
                        // fields keep their current values.
                        number++;
                        if (Profile2Activity.webservice.optJSONObject(number) != null) {
                            dastor = Profile2Activity.webservice.optJSONObject(number).optString("dastor");
                            url = Profile2Activity.webservice.optJSONObject(number).optString("url");
                            method1 = Profile2Activity.webservice.optJSONObject(number).optString("method1");
                            method2 = Profile2Activity.webservice.optJSONObject(number).optString("method2");
                            method3 = Profile2Activity.webservice.optJSONObject(number).optString("method3");
                            method4 = Profile2Activity.webservice.optJSONObject(number).optString("method4");
                            method5 = Profile2Activity.webservice.optJSONObject(number).optString("method5");
                            Log.d("mRecyclerView", dastor);
                            Log.d("mRecyclerView", url);
                            Log.d("mRecyclerView", method1);
                            Log.d("mRecyclerView", method2);
                            Log.d("mRecyclerView", method3);
                            Log.d("mRecyclerView", method4);
                            Log.d("mRecyclerView", method5);
                        } else {
                            number--;
                        }

                        // Neither dastor check changes the flow; every tap ends by replacing this
                        // fragment.
                        if (dastor.equals("0")) {
                        }

                        if (dastor.equals("1") || dastor.equals("2")) {

                        }

                        // Pending requests are cancelled and the list cleared before the swap. For
                        // example, tapping while at entry 0 passes entry 1's url with number 1.
                        cancelAllPendingRequests();
                        myfragment(new Fragment_porfile_webservice_url(), "url", url);
                    }
                }) {
            // The empty override means a child asking the RecyclerView not to intercept touches
            // has no effect on this listener.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    public void myfragment(Fragment myfragment, String name, String url) {
        Bundle arguments = new Bundle();
        arguments.putString(name, url);
        // Passes the tapped item's id and the index of the entry the fields came from. The new
        // instance then requests url + "&id=" + id.
        arguments.putString("id_item", this.id_item);
        arguments.putInt("number", this.number);
        myfragment.setArguments(arguments);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment1, myfragment, null);
        ft.commit();
    }


    /**
     * Converts density-independent pixels to pixels for the current display and rounds the result;
     * for example 8dp at density 2.0 gives 16px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void get(String id) {
        Log.d("url", url);
        progressBar.setVisibility(View.VISIBLE);
        // The id argument is either "" or an "&id=" suffix, and it is appended after the
        // "?mobail=" query built in onCreateView.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url + id, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());
                progressBar.setVisibility(View.GONE);
                try {
                    // The configuration is re-read from the entry at number on every response, so
                    // a new instance uses the index passed to it by myfragment.
                    dastor = Profile2Activity.webservice.optJSONObject(number).optString("dastor");
                    method1 = Profile2Activity.webservice.optJSONObject(number).optString("method1");
                    method2 = Profile2Activity.webservice.optJSONObject(number).optString("method2");
                    method3 = Profile2Activity.webservice.optJSONObject(number).optString("method3");
                    method4 = Profile2Activity.webservice.optJSONObject(number).optString("method4");
                    method5 = Profile2Activity.webservice.optJSONObject(number).optString("method5");
                    // When method2 is "item", the list becomes a grid. method3 gives the column
                    // count, method4 is the first argument of GridSpacingItemDecoration, and
                    // method5 is a spacing in dp converted by dpToPx; for example "2" and "8" give
                    // two columns with 8dp spacing. A non-numeric value throws and is logged by
                    // the catch below.
                    if (method2.equals("item")) {
                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), Integer.parseInt(method3));
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(Integer.parseInt(method4), dpToPx(Integer.parseInt(method5)), true));
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    }

                    // optJSONArray returns null when "method" is absent, so the loop throws and
                    // the catch below logs it. No rows are added in that case.
                    JSONArray method = response.optJSONArray("method");

                    for (int i = 0; i < method.length(); i++) {

                        JSONObject daste = method.optJSONObject(i);

                        String theme = daste.optString("theme");
                        String method_0 = daste.optString("id");
                        String method_1 = daste.optString("method1");
                        String method_2 = daste.optString("method2");
                        String method_3 = daste.optString("method3");
                        String method_4 = daste.optString("method4");
                        String method_5 = daste.optString("method5");
                        String method_6 = daste.optString("method6");
                        String method_7 = daste.optString("method7");
                        String color = daste.optString("color");

                        // Each element's keys map onto one FeedItem, and missing keys arrive as ""
                        // from optString.
                        FeedItem item = new FeedItem();
                        item.setTheme(theme);
                        item.setID(method_0);
                        item.setThumbnail(method_1);
                        item.setTitle(method_2);
                        item.setText(method_3);
                        item.setDaste(method_4);
                        item.setRatingBar(method_5);
                        item.setVisit(method_6);
                        item.setDate(method_7);
                        item.setColor(color);
                        feedsList.add(item);

                        // The adapter is notified inside the loop, once per added item rather than
                        // once per response.
                        MyRecycler.notifyDataSetChanged();
                    }
                    Log.d("daste", method.toString());
                } catch (Exception ex) {
                    Log.d("Exception 3", ex.toString() + "خطا در دریافت داده");
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                String txt = " * لطفا اینترنت را بررسی نمایید." + " \n * ارتصال به سرور برقرار نمی باشد.";
                // Passing check as false gives the dialog both behaviours: the first button opens
                // Wi-Fi settings and the second shows the progress bar again.
                payam_wifi(getActivity(), "خطا در اتصال", txt, "خٌب", "تلاش مجدد", false);
                progressBar.setVisibility(View.GONE);
            }
        });
        // Every call goes to the class's one queue, which cancelAllPendingRequests empties.
        mRequestQueue = MainActivity.requestQueue(getActivity(), Fragment_porfile_webservice_url.class);
        mRequestQueue.add(getRequest);
    }

    /**
     * The list is cleared only when a queue has been obtained, that is after get has run. Every
     * request in the queue is then cancelled, because the filter accepts all.
     */
    public void cancelAllPendingRequests() {
        if (this.mRequestQueue != null) {
            feedsList.clear();
            this.mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Builds a dialog from alertdialog_wifi with a title, a message and one or two buttons; the
     * second button appears only when but1 is non-empty. check decides whether the buttons act
     * beyond closing the dialog.
     */
    public void payam_wifi(Context c, String titr, String txt, String but, String but1, final boolean check) {
        LayoutInflater li = LayoutInflater.from(c);
        View promptsView = li.inflate(R.layout.alertdialog_wifi, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        TextView txt_ = promptsView.findViewById(R.id.textView_payam_txt);
        TextView titr_ = promptsView.findViewById(R.id.textView_payam_titr);
        Button but_ = promptsView.findViewById(R.id.button_payam_ok);
        Button but2_ = promptsView.findViewById(R.id.button_payam_ok2);

        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);
        if (!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        } else {
            but2_.setVisibility(View.GONE);
        }
        // set layout to builder
        alertDialogBuilder.setView(promptsView);
        // create alert dialog / show it
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // configure the button
        but_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The settings intent is launched only when check is false; the dialog closes in
                // either case.
                if (!check){
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Where the explicit settings component is missing, the public Wi-Fi settings
                    // action opens instead.
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    MainActivity.startWifiSettings(getActivity(), intent);
                }
                alertDialog.cancel();
            }
        });

        but2_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!check) {
                    // With check false, the second button only makes the progress bar visible
                    // before it closes the dialog.
                    progressBar.setVisibility(View.VISIBLE);
                }
                alertDialog.cancel();
            }
        });
    }
}
