/*
 * Builds a home screen from one JSON GET request whose query carries the saved CODESHAHR and
 * CODEOSTAN values. The screen has a top image slider and a vertical list of titled sections.
 * onCreateView reads those values, queues the request on the shared Volley queue, attaches an
 * adapter over the still-empty section list and sets up the slider. The response listener then
 * appends sections, rebuilds the slider from the "agahi" array and attaches a fresh adapter. A
 * failed request opens a custom dialog whose second button sends the same request again, and
 * tapping a slide opens Profile2Activity with that slide's id.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Fragement.Home.adapters.RecyclerViewDataAdapter;
import ir.fenrelor.work.iran.Fragement.Home.models.SectionDataModel;
import ir.fenrelor.work.iran.Fragement.Home.models.SingleItemModel;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Home extends Fragment implements  BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * Base endpoint. onCreateView appends the city and ostan query to this same field, and the
     * retry button in payam_wifi sends whatever this field holds at that moment.
     */
    private String url = "http://" + MainActivity.Url + "page_home.php";

    /**
     * Sections shown by the list. It is filled in place by get()'s response listener and shared by
     * every adapter built over it, so adding here and then setting a new adapter is what makes new
     * sections appear.
     */
    ArrayList<SectionDataModel> allSampleData;

    SliderLayout sliderLayout;
    /**
     * Maps a slide id to its picture address. The key later becomes the slide's "extra" bundle
     * value, so entries with a repeated id keep only the last picture.
     */
    HashMap<String,String> Hash_file_maps ;
    private View view;
    private TextView net ;

    private RequestQueue mRequestQueue;
    /**
     * Last "agahi" array received. slider() shows the slider only while this is non-null and
     * rebuilds its slides from it.
     */
    private JSONArray agahi;
    private String []id ;


    public Fragment_Home() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        sliderLayout = (SliderLayout)view.findViewById(R.id.slider);

        Hash_file_maps = new HashMap<>();

        MainActivity.makan = 0 ;

        allSampleData = new ArrayList<SectionDataModel>();

        // These codes become query parameters. For example, City 12 and Ostan 3 turn the url into
        // ...page_home.php?city=12&ostan=3.
        int City = new Setting().Prefs_int_Read(getActivity(), "CODESHAHR");
        int Ostan = new Setting().Prefs_int_Read(getActivity(), "CODEOSTAN");



        url += "?city=" + City + "&ostan=" + Ostan ;
        get(url);


        RecyclerView my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setNestedScrollingEnabled(false);
        RecyclerViewDataAdapter adapter = new RecyclerViewDataAdapter(getActivity(),allSampleData);

        my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);

        // On first creation agahi is still null here, so this call hides the slider until a
        // response supplies slides.
        slider();

        return view;
    }

    /**
     * Appends five fixed sections of six items each (j runs 0 to 5, so the names run "Item 0" to
     * "Item 5") to allSampleData. Items in the second section get an empty image address, and any
     * exception is swallowed.
     */
    public void createDummyData() {
        /** Adding As many HeaderItem you want. * Each header Item will have list of single items**/
        try {
            for (int i = 1; i <= 5; i++) {
                SectionDataModel dm = new SectionDataModel();
                if (i == 1) {
                    dm.setHeaderTitle("آخرین حراجی ها");
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    for (int j = 0; j <= 5; j++) {
                        singleItem.add(new SingleItemModel("" + j, "Item " + j, "http://images.all-free-download.com/images/graphiclarge/harry_potter_icon_6825007.jpg"));
                    }
                    dm.setAllItemsInSection(singleItem);
                } else if (i == 2) {
                    dm.setHeaderTitle("پر بازدیدکنندگان");
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    for (int j = 0; j <= 5; j++) {
                        singleItem.add(new SingleItemModel("" + j, "Item " + j, ""));
                    }
                    dm.setAllItemsInSection(singleItem);
                } else if (i == 3) {
                    dm.setHeaderTitle("پر فروش ترین ها");
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    for (int j = 0; j <= 5; j++) {
                        singleItem.add(new SingleItemModel("" + j, "Item " + j, "http://images.all-free-download.com/images/graphiclarge/harry_potter_icon_6825007.jpg"));
                    }
                    dm.setAllItemsInSection(singleItem);
                } else if (i == 4) {
                    dm.setHeaderTitle("تازه پیوسته ها");
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    for (int j = 0; j <= 5; j++) {
                        singleItem.add(new SingleItemModel("" + j, "Item " + j, "http://images.all-free-download.com/images/graphiclarge/harry_potter_icon_6825007.jpg"));
                    }
                    dm.setAllItemsInSection(singleItem);
                } else if (i == 5) {
                    dm.setHeaderTitle("بیشترین پسندیده ها");
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    for (int j = 0; j <= 5; j++) {
                        singleItem.add(new SingleItemModel("" + j, "Item " + j, "http://images.all-free-download.com/images/graphiclarge/harry_potter_icon_6825007.jpg"));
                    }
                    dm.setAllItemsInSection(singleItem);
                }
                allSampleData.add(dm);
            }
        }catch (Exception e){

        }

    }


    /**
     * Sends one GET for the home data through the queue from MainActivity. The success path builds
     * up to four list sections and the slider, then reattaches the list adapter. The failure path
     * shows the connection dialog with retry.
     */
    private void get(String url){
        Log.d("url",url);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());
                        // Builds sections 1 to 4 in turn. i advances only after a section is
                        // added, and any exception ends the loop, so sections already added stay.
                        // For example, if "bazdid" is absent, optJSONArray returns null and
                        // length() throws, so only section 1 is added.
                        int i = 1;
                        while (i<=4 ){
                            try {
                                JSONArray dastebandi;
                                JSONObject daste;
                                SectionDataModel dm = new SectionDataModel();
                                if (i == 1) {
                                    dastebandi = response.optJSONArray("tazevorod");
                                    dm.setHeaderTitle("آخرین حراجی ها");
                                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                                    for (int j = 0;j<=dastebandi.length()-1;j++){
                                        daste = dastebandi.optJSONObject(j);
                                        singleItem.add(new SingleItemModel(daste.optString("id"),daste.optString("name"),"http://"+MainActivity.Url+daste.optString("logo")));
                                    }
                                    dm.setAllItemsInSection(singleItem);
                                } else if (i == 2) {
                                    dm.setHeaderTitle("پر بازدیدکنندگان");
                                    dastebandi = response.optJSONArray("bazdid");
                                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                                    for (int j = 0;j<=dastebandi.length()-1;j++){
                                        daste = dastebandi.optJSONObject(j);
                                        singleItem.add(new SingleItemModel(daste.optString("id"),daste.optString("name"),"http://"+MainActivity.Url+daste.optString("logo")));
                                    }
                                    dm.setAllItemsInSection(singleItem);
                                } else if (i == 3) {
                                    dastebandi = response.optJSONArray("tazevorod");
                                    dm.setHeaderTitle("تازه پیوسته ها");
                                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                                    for (int j = 0;j<=dastebandi.length()-1;j++){
                                        daste = dastebandi.optJSONObject(j);
                                        singleItem.add(new SingleItemModel(daste.optString("id"),daste.optString("name"),"http://"+MainActivity.Url+daste.optString("logo")));
                                    }
                                    dm.setAllItemsInSection(singleItem);
                                } else if (i == 4) {
                                    dm.setHeaderTitle("بیشترین پسندیده ها");
                                    dastebandi = response.optJSONArray("rating");
                                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                                    for (int j = 0;j<=dastebandi.length()-1;j++){
                                        daste = dastebandi.optJSONObject(j);
                                        singleItem.add(new SingleItemModel(daste.optString("id"),daste.optString("name"),"http://"+MainActivity.Url+daste.optString("logo")));
                                    }
                                    dm.setAllItemsInSection(singleItem);
                                }
                                // Reached only when the section's whole array was read without an
                                // exception.
                                allSampleData.add(dm);
                                i++;
                            }catch (Exception e){
                                Log.e("Error Exception 1",e.toString());
                                break ;
                            }
                        }

                        // Fills the map from "agahi" and then calls slider(), which clears the map
                        // and refills it from the same array before adding slides.
                        try {
                            agahi = response.optJSONArray("agahi");
                            JSONObject daste;
                            // If "agahi" is absent, agahi is null and length() throws. The error
                            // is logged and the slider is not rebuilt, but the list setup below
                            // still runs because it follows the catch.
                            for (int j = 0; j < agahi.length(); j++) {
                                daste = agahi.optJSONObject(j);
                                Hash_file_maps.put(daste.optString("id"), daste.optString("adress_pic"));
                            }
                            slider();
                        }catch (Exception e){
                            Log.e("Error Exception 2",e.toString());
                        }
                        // A new adapter over the same allSampleData list, with a new layout
                        // manager, makes the list show the sections appended above.
                        RecyclerView my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
                        my_recycler_view.setHasFixedSize(true);
                        RecyclerViewDataAdapter adapter = new RecyclerViewDataAdapter(getActivity(),allSampleData);

                        my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        my_recycler_view.setAdapter(adapter);

                    }

                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        try {
                            String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                            // The check flag is false, so the dialog's first button opens Wi-Fi
                            // settings and its second button calls get(url) again. Any exception
                            // while building the dialog is caught and ignored.
                            payam_wifi(getActivity(), "خطا در اتصال", txt, "خٌب","تلاش مجدد", false);
                        }catch (Exception e){}
                    }
                }
        );
        // The queue is kept in a field so cancelAllPendingRequests can cancel what this class
        // added to it.
        mRequestQueue = MainActivity.requestQueue(getActivity(), Fragment_Home.class);
        mRequestQueue.add(getRequest);

    }

    /**
     * The filter accepts every request, so everything this class has queued is
     * cancelled. Before any get() call the queue is null and this does nothing.
     */
    public void cancelAllPendingRequests()
    {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }



    /**
     * Requests the given url and uses only its "agahi" array to rebuild the slider, re-finding the
     * slider view first. Unlike get(), its error handler shows the dialog without a surrounding
     * try.
     */
    private void getagahi(String url){
        Log.d("url",url);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());

                        try {
                            sliderLayout = (SliderLayout)view.findViewById(R.id.slider);

                            agahi = response.optJSONArray("agahi");
                            slider();
                        }catch (Exception e){

                        }

                    }

                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                        payam_wifi(getActivity(), "خطا در اتصال", txt, "خٌب","تلاش مجدد", false);
                    }
                }
        );
        mRequestQueue = MainActivity.requestQueue(getActivity(), Fragment_Home.class);
        mRequestQueue.add(getRequest);

    }


    /**
     * Shows a custom dialog with a title, a message and a first button label. The second button is
     * visible only when but1 is non-empty. Both click listeners close the dialog. When check is
     * false, the first button also opens the system Wi-Fi screen and the second sends get(url)
     * again.
     */
    public void payam_wifi(Context c, String titr,String txt,String but,String but1,final boolean check){
        LayoutInflater inflater = LayoutInflater.from(c);
        final View promptsView = inflater.inflate(R.layout.alertdialog_wifi, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);

        final TextView txt_ = (TextView) promptsView.findViewById(R.id.textView_payam_txt);
        final TextView titr_ = (TextView) promptsView.findViewById(R.id.textView_payam_titr);
        final Button but_ = (Button) promptsView.findViewById(R.id.button_payam_ok);
        final Button but2_ = (Button) promptsView.findViewById(R.id.button_payam_ok2);

        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);

        // An empty but1 hides the second button entirely (GONE), so the layout takes no space for
        // it.
        if (!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        }
        else {
            but2_.setVisibility(View.GONE);
        }

        // set promptsView to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!check) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Names the Android settings app's Wi-Fi screen explicitly. The launch itself
                    // goes through MainActivity.startWifiSettings.
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    MainActivity.startWifiSettings(getActivity(), intent);
                }
                alertDialog.cancel();
            }
        });

        but2_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!check) {
                    get(url);
                }
                alertDialog.cancel();
            }
        });

    }


    /**
     * Turns agahi into slides. It clears and refills Hash_file_maps when agahi is present, and
     * shows or hides the slider to match. Each map entry then becomes a TextSliderView whose
     * bundle carries the id under "extra" for onSliderClick. The slider's transition, indicator,
     * animation, 3000 ms cycle interval and page listener are set on every call.
     */
    private void slider(){

        JSONObject daste;

        if (agahi!=null) {
            Hash_file_maps.clear();
            for (int j = 0; j < agahi.length(); j++) {
                daste = agahi.optJSONObject(j);
                String url = daste.optString("adress_pic");
                String name = daste.optString("id");
                Log.d("url",url.toString());
                Log.e("id 2", daste.optString("id"));
                Log.e("adress_pic 2", daste.optString("adress_pic"));
                // A repeated id overwrites the earlier entry, so that id yields one slide.
                Hash_file_maps.put(name, url);
            }
            sliderLayout.setVisibility(View.VISIBLE);
        }else {
            sliderLayout.setVisibility(View.GONE);
        }

        // HashMap iteration order decides the slide order, which need not match the order of the
        // "agahi" array.
        for(String name : Hash_file_maps.keySet()){

            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .image(Hash_file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // onSliderClick reads this "extra" value back as the profile id.
            textSliderView.getBundle()
                    .putString("extra",name);
            sliderLayout.addSlider(textSliderView);
        }


        // The pager indicator comes from the fragment's own layout. It is attached last, after the
        // preset indicator is set.
        PagerIndicator pagerIndicator = (PagerIndicator) view.findViewById(R.id.banner_slider_indicator);

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(3000);
        sliderLayout.addOnPageChangeListener(this);
        sliderLayout.setCustomIndicator(pagerIndicator);
    }


    /**
     * Stops the slider's automatic page cycling when the fragment stops. A failure, such as
     * sliderLayout being null, is logged before super.onStop still runs.
     */
    @Override
    public void onStop() {
        try {
        sliderLayout.stopAutoCycle();}catch (Exception e){
            Log.e("onStop","error");
        }
        super.onStop();
    }

    /**
     * Opens Profile2Activity with the tapped slide's id as strID and an empty strName. The "" +
     * conversion means a missing extra is passed as the text "null".
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent Profile = new Intent(getActivity(), Profile2Activity.class);
        Profile.putExtra("strID",""+slider.getBundle().get("extra"));
        Profile.putExtra("strName","");
        startActivity(Profile);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the new page index; the other page-change callbacks do nothing.
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
