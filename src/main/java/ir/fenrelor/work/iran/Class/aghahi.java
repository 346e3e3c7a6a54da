/*
 * Requests advertisement listings filtered by city and three category levels, and turns a
 * successful reply into FeedItem objects. add_aghahi builds a GET URL with each filter encoded as
 * a query parameter and queues a StringRequest. The response listener parses the body as a JSON
 * object. When result is "true", each entry of the asnaf array becomes one FeedItem; otherwise the
 * server's error text is logged. Every failure, whether network, parse or a missing key, ends only
 * in the log.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.RecyclerView.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class aghahi {

    String JSON_IMAGE_TITLE_NAME = "image_title";
    String JSON_IMAGE_URL = "image_url";
    String JSON_IMAGE_METRAZH = "id";
    String JSON_IMAGE_MAKAN = "image_url";
    String JSON_IMAGE_GHIMAT = "image_title";
    String JSON_IMAGE_ID = "id";

    /**
     * The city goes under the query key Ctiy, exactly as written, while getParams uses City. Each
     * value is encoded first, so spaces or & inside a filter cannot split the query.
     */
    public void add_aghahi(Context context, final String City, final String daste1, final String daste2, final String daste3, final String show) {
        // A GET sends no getParams, so the filters go in the query, as Fragment_item1 sends them.
        String url = "http://" + MainActivity.Url + "/fenrelor/webservice/agahi.php?Ctiy=" + Uri.encode(City) + "&daste1=" + Uri.encode(daste1)
                + "&daste2=" + Uri.encode(daste2) + "&daste3=" + Uri.encode(daste3) + "&show=" + Uri.encode(show);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The raw body is parsed here, so a reply that is not JSON throws and
                            // ends in the catch below without building any item.
                            JSONObject jsonObj = new JSONObject(response.toString());

                            Log.d("jsonObj", response.toString());
                            String result = jsonObj.getString("result");
                            Log.d("result", result);

                            // result is compared as the string "true", not as a JSON boolean; any
                            // other value takes the error branch, which then needs an error key.
                            if (result.equals("true")) {
                                JSONArray jsonarray = jsonObj.getJSONArray("asnaf");

                                List<FeedItem> feedsList = new ArrayList<>();


                                // Each entry must carry name_tejari, matn, rating, visit, daste_2
                                // and id. The first entry that lacks one throws and stops the
                                // loop, keeping only the items built before it.
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    Log.d("jsonObj", jsonarray.getJSONObject(i).getString("name_tejari"));
                                    FeedItem item = new FeedItem();
                                    // Every item gets the same theme "item".
                                    item.setTheme("item");
                                    item.setTitle(jsonarray.getJSONObject(i).getString("name_tejari"));
                                    item.setText(jsonarray.getJSONObject(i).getString("matn"));
                                    item.setRatingBar(jsonarray.getJSONObject(i).getString("rating"));
                                    // The visit count is stored with a fixed label in front, so
                                    // this field holds display text rather than a number.
                                    item.setVisit("بازدید : " + jsonarray.getJSONObject(i).getString("visit"));
                                    item.setDaste(jsonarray.getJSONObject(i).getString("daste_2"));
                                    item.setID(jsonarray.getJSONObject(i).getString("id"));

                                    feedsList.add(item);


                                }
                            } else {
                                String error = jsonObj.getString("error");
                                Log.d("error", error);
                            }
                        } catch (Exception ex) {
                            Log.d("Exception", ex.toString());

                        }


                        Log.d("Response", response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("City", City);
                params.put("daste1", daste1);
                params.put("daste2", daste2);
                params.put("daste3", daste3);
                params.put("show", show);
                return params;
            }
        };
        // A request queue is obtained from MainActivity on every call, with this class passed in.
        RequestQueue requestQueue = MainActivity.requestQueue(context, aghahi.class);
        requestQueue.add(getRequest);
    }
}
