/*
 * Downloads business listings and shows them in one RecyclerView. onCreateView builds a query with
 * every filter set to "0" and starts an AsyncTask. The task reads the response over
 * HttpURLConnection on a worker thread, and parseResult fills feedsList there. onPostExecute then
 * attaches a new adapter on the UI thread. Row taps use a one-second window: a tap shows the row
 * title only if it comes within a second of the last stored tap time.
 */
package ir.fenrelor.work.iran.RecyclerView;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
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
import org.json.JSONObject;

public class Fragment_item1 extends Fragment  {
    public Fragment_item1(){

    }
    private static final String TAG = "RecyclerViewExample";
    private List<FeedItem> feedsList;
    private List<FeedItem> feedsListitem;
    private RecyclerView mRecyclerView,mRecyclerViewitem;
    private ProgressBar progressBar;
    private MyRecyclerViewAdapter adapter,adapteritem;
    private dbhandler dbh;
    /**
     * Stores the elapsedRealtime of the last tap that did not show a toast; 0 means no tap yet.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);
        // Retrieve the recyclerview widget
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        String Ctiy="0";
        String daste1="0";
        String daste2="0";
        String daste3="0";
        String show="0";
        String url="http://"+ MainActivity.Url+"/fenrelor/webservice/agahi.php?Ctiy="+Ctiy+"&daste1="+daste1+"&daste2="+daste2+"&daste3="+daste3+"&show="+show;
        // The download runs asynchronously, so the list stays without an adapter until
        // onPostExecute.
        new DownloadTask().execute(url);
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                            // only a second tap within one second shows the title
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                                TextView tv =(TextView) view.findViewById(R.id.title_item);
                                Toast.makeText(getActivity(),""+tv.getText().toString(),Toast.LENGTH_SHORT).show();
                            }
                        else{
                                lastClickTime = SystemClock.elapsedRealtime();
                            }
                    }

                }) {
                    // Overridden with an empty body, so this listener ignores requests from
                    // children to stop intercepting touches.
                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    }
                }
        );
        return view;
    }
    /**
     * Called from doInBackground, so it runs off the UI thread. It requires "result" to equal
     * "true" and reads the "asnaf" array. Each entry must have name_tejari, matn, rating, visit,
     * daste_2 and id; getString throws on any missing key. The catch swallows every exception, so
     * the task still reports success with feedsList partly filled, or null if it failed before
     * feedsList was created.
     */
    private void parseResult(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response.toString());
            Log.d("jsonObj", response.toString());
            String result=jsonObj.getString("result");
            Log.d("result", result);
            if(result.equals("true")){
                feedsList = new ArrayList<>();
                JSONArray jsonarray = jsonObj.getJSONArray("asnaf");
                for (int i=0;i<jsonarray.length();i++) {
                    Log.d("jsonObj", ""+jsonarray.getJSONObject(i).getString("name_tejari"));
                    FeedItem item = new FeedItem();
                    item.setTheme("item");
                    item.setTitle(jsonarray.getJSONObject(i).getString("name_tejari"));
                    item.setText(jsonarray.getJSONObject(i).getString("matn"));
                    item.setRatingBar(jsonarray.getJSONObject(i).getString("rating"));
                    item.setVisit("بازدید : "+jsonarray.getJSONObject(i).getString("visit"));
                    item.setDaste(jsonarray.getJSONObject(i).getString("daste_2"));
                    item.setID(jsonarray.getJSONObject(i).getString("id"));
                    feedsList.add(item);
                }
                // Whenever result is "true", this fixed entry is appended after the server
                // entries.
                FeedItem item = new FeedItem();
                item.setTheme("item");
                item.setTitle("jsjs");
                item.setText("سلام");
                item.setRatingBar("3");
                item.setVisit("بازدید : 123");
                item.setDaste("فرش");
                item.setID("1234");
                feedsList.add(item);
            }
            else {
                // When result is not "true", only the server's "error" text is logged; feedsList
                // is not replaced.
                String error=jsonObj.getString("error");
                Log.d("error", error);
            }
        } catch (Exception e) {
            Log.d("Exception",e.toString());
        }
        Log.d("Response", response);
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
            // The task reports 1 for a completed download and 0 otherwise.
            Integer result = 0; // 0 means failed
            try {
                //Create a URL object holding our url
                URL url = new URL(params[0]);
                //Create a connection
                HttpURLConnection urlConnection = (HttpURLConnection)
                        url.openConnection();

                // Only HTTP 200 is read. Any other status, or an exception while connecting,
                // leaves 0, and onPostExecute then shows the network toast.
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
                    // Parsing happens before success is recorded, but because parseResult catches
                    // its own exceptions, a bad body still returns 1.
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
            // A fresh adapter is built from feedsList on every successful completion.
            if(result == 1){
                // Create and set the adapter
                adapter = new MyRecyclerViewAdapter(getActivity(), feedsList);
                mRecyclerView.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), "لطفا شبکه را چک کنید",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
