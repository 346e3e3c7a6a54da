/*
 * Loads and shows one business profile. onCreate picks the lookup key from the launching intent: a
 * "strID" extra, shared text, or a viewed link, with the link taking priority. It then fetches the
 * profile as JSON through Volley. The response is split into public static arrays that the tab
 * fragments read. After a successful parse the home fragment is shown, and the bottom bar, hidden
 * until then, is set up and revealed; each tab swaps its fragment into the same container. Failed
 * fetches are retried while an error counter stays at three or below. payam_wifi shows a
 * two-button dialog that can open Wi-Fi settings or repeat the fetch.
 */
package ir.fenrelor.work.iran.Profile;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Fragement.Fragment_porfile_comment;
import ir.fenrelor.work.iran.Fragement.Fragment_porfile_gps;
import ir.fenrelor.work.iran.Fragement.Fragment_porfile_home;
import ir.fenrelor.work.iran.Fragement.Fragment_porfile_news;
import ir.fenrelor.work.iran.Fragement.Fragment_porfile_webservice;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.R;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Profile2Activity extends Activity {
    private RequestQueue requestQueue;
    /**
     * The endpoint already ends with "?", so callers append "key=value" pairs directly.
     */
    private String url = "http://"+ MainActivity.Url+"asnaf_id.php?";
    /**
     * Holds the query string of the current lookup, so a retry can rebuild the same request as
     * url+id.
     */
    private String id;
    /**
     * Counts error callbacks. It is incremented and compared here but not reset, so the retry
     * limit covers every fetch this instance makes.
     */
    private int talash=0;
    /**
     * These static arrays carry the parsed response to the profile fragments and outlive the
     * activity instance; onCreate clears four of them before a new lookup.
     */
    public static JSONArray moshakhasat = null;
    /**
     * Read from the "IDUSER" preference in onCreate; the request URLs use MainActivity.id_customer
     * instead.
     */
    public static int id_customer;
    /**
     * When non-null after intent handling, the numeric-id lookup is used in preference to
     * userasnaf.
     */
    public static String id_asnaf;
    /**
     * Filled from the first element of the response's "asnaf" array.
     */
    public static  String id_user;
    public static  String userasnaf;
    private BottomBar bottomBar;
    public static JSONArray adress = null;
    public static JSONArray news = null;
    public static JSONArray comments = null;
    public static JSONArray webservice = null;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile2);
        // Clearing the shared arrays keeps fragments from showing the previous profile's data
        // before the new response arrives.
        moshakhasat=null;
        adress=null;
        news=null;
        comments=null;
        id_customer=new Setting().Prefs_int_Read(this,"IDUSER");
        Bundle bundle = getIntent().getExtras();
        Intent mIntent= getIntent();
        // Order of precedence: "strID" extra, else EXTRA_TEXT. The ACTION_VIEW check below then
        // overrides both by clearing id_asnaf.
        if (bundle != null) {
            if(bundle.getString("strID")!=null){
                id_asnaf=bundle.getString("strID");
                Log.d("strID",id_asnaf);
            }
            else if(bundle.getString(Intent.EXTRA_TEXT)!=null){
                String s=bundle.getString(Intent.EXTRA_TEXT);
                Log.d("bundle", s);
                // id_asnaf is static, so it is cleared to keep a value left by an earlier profile
                // from winning over the shared username.
                id_asnaf=null;
                // strip the site prefix to leave only the profile username
                userasnaf= s.replaceAll("http://citylistings.example/","").replaceAll("http://www.citylistings.example/","")
                        .replaceAll("www.citylistings.example/","").replaceAll("citylistings.example/","");
                Log.d("EXTRA_TEXT", userasnaf);
            }
            Log.d("bundle", bundle.toString());
        }
        if(Intent.ACTION_VIEW.equals(mIntent.getAction())&&mIntent.getData()!=null) {
            Log.d("INTENTDATA",""+mIntent.getData());
            String s=""+mIntent.getData();
            // Unlike the shared-text path, the link is lowercased before its site prefixes are
            // removed. For example, a link ending in "/Shop1" yields the username "shop1".
            userasnaf= s.toLowerCase().replaceAll("http://citylistings.example/","").replaceAll("http://www.citylistings.example/","")
                    .replaceAll("www.citylistings.example/","").replaceAll("citylistings.example/","");
            Log.d("ACTION_VIEW", userasnaf);
            id_asnaf=null;
        }
        // If neither key is set, no request is sent and the bottom bar stays hidden.
        if(id_asnaf!=null){
            // For example, strID "42" gives "id=42&id_user=" followed by MainActivity.id_customer;
            // Uri.encode escapes reserved characters in the id.
            id="id="+ Uri.encode(id_asnaf) +"&id_user="+ MainActivity.id_customer;
            get(url+id);
        }
        else if(userasnaf!=null){
            // An empty username, such as a link that was only the site prefix, opens MainActivity
            // instead; this activity is not finished here.
            if(!userasnaf.isEmpty()){
                id="username="+ Uri.encode(userasnaf) +"&id_user="+ MainActivity.id_customer;
                get(url+id);
            }
                else {
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
            }
        }

        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // Kept hidden until Bottom_Bar runs after a successful response, so no tab can open a
        // fragment before the shared arrays are filled.
        bottomBar.setVisibility(View.GONE);
        // Each tab id maps to one fragment class; a new instance is created on every selection.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if (tabId == R.id.tab_favorites) {
                    myfragment(new Fragment_porfile_home());
                } else if (tabId == R.id.tab_nearby) {
                    myfragment(new Fragment_porfile_gps());
                } else if (tabId == R.id.tab_friends) {
                    myfragment(new Fragment_porfile_news());
                }else if (tabId == R.id.tab_friendse) {
                    myfragment(new Fragment_porfile_comment());
                }else if (tabId == R.id.tab_webservice) {
                    myfragment(new Fragment_porfile_webservice());
                }
            }
        });
    }
    /**
     * Runs only from the success callback, after webservice has been assigned. An empty array
     * hides the web-service tab; otherwise the tab takes its title from the first entry's "name".
     */
    private void Bottom_Bar(){
        if(webservice.length() ==0) {
            bottomBar.getTabWithId(R.id.tab_webservice).setVisibility(View.GONE);
        }
        else{
            JSONObject titrService=webservice.optJSONObject(0);
            bottomBar.getTabWithId(R.id.tab_webservice).setTitle(titrService.optString("name"));
            bottomBar.getTabWithId(R.id.tab_webservice).setVisibility(View.VISIBLE);
        }
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.setVisibility(View.VISIBLE);
    }
    /**
     * replace() keeps a single fragment in the container. commit() only schedules the transaction
     * on the main thread.
     */
    public void myfragment(Fragment myfragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment1, myfragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // When the profile came from a link or shared text (id_asnaf null), the activity is
        // finished explicitly. The static keys are then cleared so the next launch does not
        // inherit them.
        if(id_asnaf==null) {
            finish();
        }
        id_asnaf=null;
        userasnaf=null;
        super.onBackPressed();
    }
    /**
     * Success fills the shared arrays and shows the UI. An error cancels queued requests and
     * retries with url+id, the stored query, rather than the Url argument.
     */
    private void get(String Url){
        Log.d("URL",url.toString());
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, Url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // display response
                        Log.d("Response", response.toString());
                        try {
                            moshakhasat = response.optJSONArray("asnaf");
                            // If "asnaf" is missing or empty, this or the next line throws. The
                            // catch below turns that into a toast, and the remaining arrays and
                            // the bottom bar are left unset.
                            JSONObject post = moshakhasat.optJSONObject(0);
                            id_user=post.optString("id_user");
                            // Because commit only schedules the swap, the arrays assigned below
                            // are set before the home fragment's transaction runs.
                            myfragment(new Fragment_porfile_home());
                            adress=response.optJSONArray("adress");
                            webservice=response.optJSONArray("webservice");
                            comments = response.optJSONArray("comments");
                            news = response.optJSONArray("news");
                            Bottom_Bar();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),e.toString()+"خطا در دریافت داده", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // retry up to three times
                        cancelAllPendingRequests();
                        // Worked count: the first error makes talash 1 and retries; the third
                        // makes it 3 and still retries; the fourth makes it 4 and stops. That is
                        // the first attempt plus three retries.
                        talash=talash+1;
                        if(talash<=3){
                            get(url+id);
                        }
                        Log.d("Error.Response", error.toString());
                    }
                }
        );
        // The field keeps the class's one queue, and that is the one cancelAllPendingRequests
        // empties.
        requestQueue = MainActivity.requestQueue(this, Profile2Activity.class);

        // The request is sent only once it is added; both callbacks run on the main thread.
        requestQueue.add(getRequest);

    }

    /**
     * The filter accepts every request, so everything this class still has queued is
     * cancelled.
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
    /**
     * Fetches the first 20 comments for an id and replaces the shared comments array. It also sums
     * the "rating" values into a local variable; a non-numeric rating throws
     * NumberFormatException, which the catch shows as a toast.
     */
    private void getcomments(String id){
        String url="http://"+ MainActivity.Url+"comments.php?id="+id+"&perpage=20";
        Log.d("URL",url.toString());
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // display response
                        Log.d("Response", response.toString());
                        try {
                            comments = response.optJSONArray("comments");
                            if(comments.length()!=0){
                                int tedad=comments.length();
                                int ratinge=0;
                                for(int i=0;i<tedad;i++){
                                    ratinge+=Integer.parseInt(comments.optJSONObject(i).optString("rating"));
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),e.toString()+"خطا در دریافت داده", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                    }
                }
        );
        // This uses a local variable, so the field read by cancelAllPendingRequests is not updated
        // here.
        RequestQueue requestQueue = MainActivity.requestQueue(this, Profile2Activity.class);

        requestQueue.add(getRequest);

    }
    /**
     * Inflates a custom dialog with a title, text and up to two buttons. The second button appears
     * only when but1 is non-empty. When check is true, both buttons only dismiss the dialog.
     */
    public  void payam_wifi(final Context c, String titr , String txt, String but,String but1, final boolean check ){
        LayoutInflater li = LayoutInflater.from(c);
        View promptsView = li.inflate(R.layout.alertdialog_wifi, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);

        TextView txt_ = (TextView) promptsView.findViewById(R.id.textView_payam_txt);
        TextView titr_ = (TextView) promptsView.findViewById(R.id.textView_payam_titr);
        Button but_ = (Button) promptsView.findViewById(R.id.button_payam_ok);
        Button but2_ = (Button) promptsView.findViewById(R.id.button_payam_ok2);
        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);
        if(!but1.equals("")){
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        }
        else{
            but2_.setVisibility(View.GONE);
        }
        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!check)
                {
                    // go to wifi list
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // This is the explicit Wi-Fi screen of the system Settings app. On a device
                    // without it, the public Wi-Fi settings action opens instead.
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    MainActivity.startWifiSettings(Profile2Activity.this, intent);
                }
                alertDialog.cancel();
            }
        });
        but2_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!check)
                {
                    // The repeated fetch sends only the id or username pair, without id_user, and
                    // does not update the stored query.
                    if(id_asnaf!=null){
                        get(url+"id="+Uri.encode(id_asnaf));
                    }else if(userasnaf!=null){
                        get(url+"username="+Uri.encode(userasnaf));

                    }
                }
                alertDialog.cancel();
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
