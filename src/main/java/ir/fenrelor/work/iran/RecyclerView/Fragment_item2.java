/*
 * Downloads categories and business listings in one request and shows them in two RecyclerViews.
 * An AsyncTask fetches the unfiltered endpoint on a worker thread. parseResult turns "dastebandi"
 * into category rows and "asnaf" into listing rows with logos. onPostExecute gives each list its
 * own adapter on the UI thread. Only the first list has a tap listener, and it shows the tapped
 * row's title on every tap.
 */
package ir.fenrelor.work.iran.RecyclerView;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.database.dbhandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_item2 extends Fragment  {
    public Fragment_item2(){

    }
    private static final String TAG = "RecyclerViewExample";
    private List<FeedItem> feedsList;
    private List<FeedItem> feedsListitem;
    private RecyclerView mRecyclerView,mRecyclerViewitem;
    private ProgressBar progressBar;
    private MyRecyclerViewAdapter adapter,adapteritem;
    private dbhandler dbh;
    private long lastClickTime = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iteme, container, false);
        // Retrieve the recyclerview widget
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The second list holds the listings, while the first holds the categories.
        mRecyclerViewitem =(RecyclerView) view.findViewById(R.id.recycler_viewitem);
        mRecyclerViewitem.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Unlike the single-list fragment, no filter parameters are sent.
        String url="http://"+ MainActivity.Url+"/fenrelor/webservice/agahi.php";
        new DownloadTask().execute(url);
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                            // Every tap shows the title immediately; there is no time window.
                            TextView tv =(TextView) view.findViewById(R.id.title_item);
                            Toast.makeText(getActivity(),""+tv.getText().toString(),Toast.LENGTH_SHORT).show();
                    }

                }) {
                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    }
                }
        );
        return view;
    }
    /**
     * Runs on the worker thread. optJSONArray returns null for a missing key, and the loops then
     * throw NullPointerException. That escapes this JSONException catch and reaches
     * doInBackground's catch, so result stays 0 and the network toast is shown.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // Both lists are recreated on each parse, so a parse that fails midway leaves them
            // partly filled.
            feedsList = new ArrayList<>();
            feedsListitem = new ArrayList<>();
            Log.d("jsonObj", response.toString());
            JSONArray dastebandi = response.optJSONArray("dastebandi");
            for (int i = 0; i < dastebandi.length(); i++) {
                JSONObject daste = dastebandi.optJSONObject(i);
                FeedItem item = new FeedItem();
                item.setTitle(daste.optString("daste_2"));
                // Category rows carry only a title and the "group" theme; listing rows below use
                // "item".
                item.setTheme("group");
                feedsList.add(item);
            }
            JSONArray posts = response.optJSONArray("asnaf");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                FeedItem item = new FeedItem();
                item.setTheme("item");
                item.setTitle(post.optString("name_tejari"));
                item.setText(post.optString("matn"));
                item.setRatingBar(post.optString("rating"));
                item.setVisit("بازدید : "+post.optString("visit"));
                item.setDaste(post.optString("daste_2"));
                item.setID(post.optString("id"));
                // The "logo" value is stored as the row thumbnail; the single-list fragment does
                // not set one.
                item.setThumbnail(post.optString("logo"));
                feedsListitem.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public class DownloadTask extends AsyncTask<String, Void, Integer>{

        public DownloadTask(){

        }

        //Before running code in the separate thread
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        //The code to be executed in a background thread.
        @Override
        protected Integer doInBackground(String... params) {
            Integer result = 0; // 0 means failed
            try {
                //Create a URL object holding our url
                URL url = new URL(params[0]);
                //Create a connection
                HttpURLConnection urlConnection = (HttpURLConnection)
                        url.openConnection();

                if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    //200 means ok, means the server got our request
                    BufferedReader r = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    //Create a new string builder
                    StringBuilder response = new StringBuilder();
                    //Holds each returned line
                    String line;
                    //Get the response from the server and get a line back every iteration
                    while((line = r.readLine()) != null) {
                        //Append the new line
                        response.append(line);
                    }
                    // An exception thrown out of parseResult skips the success assignment below,
                    // so the task reports 0.
                    parseResult(response.toString());

                    result = 1; // Successful
                } else {
                    result = 0; //"Failed to fetch data!";
                }
            } catch(Exception e){
                Log.d(TAG, String.valueOf(e));
            }
            return result;

        }

        //After executing the code in the thread
        @Override
        protected void onPostExecute(Integer result) {
            progressBar.setVisibility(View.GONE);
            // Both adapters are created together from the lists parseResult filled.
            if(result == 1){
                // Create and set the adapters
                adapter = new MyRecyclerViewAdapter(getActivity(), feedsList);
                mRecyclerView.setAdapter(adapter);
                adapteritem= new MyRecyclerViewAdapter(getActivity(),feedsListitem);
                mRecyclerViewitem.setAdapter(adapteritem);
            } else {
                Toast.makeText(getActivity(), "لطفا شبکه را چک کنید",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
