/*
 * Shows a category browser for business listings. Level 0 is a local grid of fixed top categories;
 * levels 1 to 3 show a subcategory list, a list of listing rows and an image banner, all fetched
 * as JSON from the server. Each tap builds a fresh instance of this fragment with a Bundle
 * carrying the chosen name, number and level, and swaps it into the fragment2 container. The
 * chosen names and ids of every level live in static fields of MainActivity, so a new instance
 * rebuilds its breadcrumb labels and its query string from them. Loading starts with getdaste,
 * which fills both lists and then hands off to getitem to pull further pages until an empty one
 * arrives; get serves only the retry button of the error dialog.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.fenrelor.work.iran.Class.CustomGridViewActivity;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.RecyclerView.FeedItem;
import ir.fenrelor.work.iran.RecyclerView.MyRecyclerViewAdapter;
import ir.fenrelor.work.iran.RecyclerView.RecyclerItemClickListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_groupOnlain extends Fragment {

    private static final String TAG = "RecyclerViewExample";
    /**
     * Breadcrumb labels: destebandi is the root link, and the numbered ones show the names of
     * levels 1 to 3. Each underscore label is shown and hidden together with the label of the same
     * number.
     */
    private TextView destebandi, destebandi1, destebandi2, destebandi3, destebandi1_, destebandi2_, destebandi3_;
    /**
     * mRecyclerView lists the subcategories from the dastebandi array, and mRecyclerViewItem lists
     * the listing rows from the asnaf array.
     */
    private RecyclerView mRecyclerView, mRecyclerViewItem;
    /**
     * Keys of the response JSON: TAG_daste names the subcategory array, TAG_asnaf the listing
     * array, and TAG_titel the name field of each subcategory.
     */
    private static String TAG_daste = "dastebandi";
    private static String TAG_asnaf = "asnaf";
    private static String TAG_titel = "name";
    private static String TAG_img = "img";
    private static String TAG_url = "url";
    private static String TAG_onvan = "onvan";
    private static String TAG_mozo = "mozo";
    private static String TAG_matn = "matn";
    private static String TAG_deta = "deta";
    private static String TAG_Check = "Check";
    /**
     * Set by getdaste and getitem when they queue a request. It stays null until then, and while
     * it is null cancelAllPendingRequests does nothing.
     */
    private RequestQueue mRequestQueue;
    private MyRecyclerViewAdapter MyRecycler;
    private MyRecyclerViewAdapter MyRecyclerItem;
    private ProgressBar progressBar, progressBarRecyclerView;
    private View view, searchView;
    private GridView grid;
    CardView cardview;
    /**
     * Depth of this instance: 0 shows the grid and 1 to 3 the category levels. It is read from the
     * arguments and raised by one when a subcategory row is tapped.
     */
    private int daste = 0;
    /**
     * Backing lists handed to the adapters in onCreateView. getdaste and getitem append to these
     * same lists, while get replaces them with new lists and therefore also builds new adapters.
     */
    private List<FeedItem> feedsList = new ArrayList<>();
    private List<FeedItem> feedsListItem = new ArrayList<>();
    /**
     * Base query. onCreateView appends the level parameters to it once, and getitem adds page only
     * to a local copy, so the field keeps this level's query for paging and for the retry in
     * payam_wifi.
     */
    private String url = "http://" + MainActivity.Url + "agahi.php?";
    /**
     * Next page for getitem. The first page comes inside the getdaste response, so paging starts
     * at 2.
     */
    private int page = 2;
    private String Item_if, Item_where;
    ImageView tebligh;
    /**
     * Names of the 18 grid categories, paired by index with imageId. Position i opens level 1 with
     * number i + 1.
     */
    String[] name = {"پزشکی و سلامت",
            "پوشاک",
            "آرایشی و بهداشتی",
            "لوازم خانگی",
            "کفش و کیف",
            "لوازم کودک",
            "خدمات",
            "گیاهان و جانوران",
            "مواد غذایی",
            "لوازم تزیینی",
            "ساختمان و لوازم",
            "خودرو و لوازم",
            "مراکز اقامتی",
            "مراکز تفریحی",
            "ورزش و سرگرمی",
            "کمک و خیریه",
            "استخدام",
            "سایر"};

    /**
     * Icons for the grid, one per entry of name and in the same order; both arrays must keep the
     * same length for CustomGridViewActivity to pair them.
     */
    int[] imageId = {
            R.drawable.ic_group_doctor,
            R.drawable.ic_group_wedding_suit,
            R.drawable.ic_group_makeup,
            R.drawable.ic_group_machine,
            R.drawable.ic_group_shoe,
            R.drawable.ic_group_couple,
            R.drawable.ic_group_service_car,
            R.drawable.ic_group_leaves,
            R.drawable.ic_group_room_service,
            R.drawable.ic_group_fountain,
            R.drawable.ic_group_buildings,
            R.drawable.ic_group_car,
            R.drawable.ic_group_hotel_building,
            R.drawable.ic_group_ferris_wheel,
            R.drawable.ic_group_exercise,
            R.drawable.ic_group_adult,
            R.drawable.ic_group_icon,
            R.drawable.ic_group_list
    };

    /**
     * Wires the views and then picks the level from the arguments. No arguments means level 0;
     * otherwise kilik is the chosen name, daste the level and namkilik the number, which is stored
     * as MainActivity.daste_1 only at level 1. Levels 2 and 3 take their numeric ids from
     * MainActivity, set by the tap that created this instance.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_grouponlain, container, false);
        searchView = view.findViewById(R.id.search_group);
        grid = (GridView) view.findViewById(R.id.grid_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_group);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        MyRecycler = new MyRecyclerViewAdapter(getActivity(), feedsList);
        mRecyclerView.setAdapter(MyRecycler);

        cardview = (CardView) view.findViewById(R.id.cardview_tabligh);
        mRecyclerViewItem = (RecyclerView) view.findViewById(R.id.recycler_view_item);
        mRecyclerViewItem.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewItem.setNestedScrollingEnabled(false);
        MyRecyclerItem = new MyRecyclerViewAdapter(getActivity(), feedsListItem);
        mRecyclerViewItem.setAdapter(MyRecyclerItem);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBarRecyclerView = (ProgressBar) view.findViewById(R.id.progress_bar_RecyclerView);

        destebandi = (TextView) view.findViewById(R.id.dastebandi);
        destebandi1 = (TextView) view.findViewById(R.id.dastebandi1);
        destebandi2 = (TextView) view.findViewById(R.id.dastebandi2);
        destebandi3 = (TextView) view.findViewById(R.id.dastebandi3);
        destebandi1_ = (TextView) view.findViewById(R.id.dastebandi1_);
        destebandi2_ = (TextView) view.findViewById(R.id.dastebandi2_);
        destebandi3_ = (TextView) view.findViewById(R.id.dastebandi3_);
        // All level labels start hidden. Each level branch below reveals only the labels up to its
        // own depth.
        destebandi1.setVisibility(View.GONE);
        destebandi2.setVisibility(View.GONE);
        destebandi3.setVisibility(View.GONE);
        destebandi1_.setVisibility(View.GONE);
        destebandi2_.setVisibility(View.GONE);
        destebandi3_.setVisibility(View.GONE);

        String strtext = "";
        int num = 0;
        Log.i("", "Fragment " + this);
        tebligh = (ImageView) view.findViewById(R.id.imageView_test);
        try {
            if (getArguments() != null) {
                strtext = getArguments().getString("kilik");
                daste = getArguments().getInt("daste");
                num = getArguments().getInt("namkilik");
                if (daste == 1) {
                    MainActivity.daste_1 = num;
                }
                // Any arguments hide the grid. A breadcrumb tap back to level 0 still passes
                // arguments, so grid() in the daste 0 branch has to show it again.
                grid.setVisibility(View.GONE);
            } else {
                daste = 0;
            }


            // The ints stored under CODESHAHR and CODEOSTAN become the city and ostan query
            // parameters at every level.
            int City = new Setting().Prefs_int_Read(getActivity(), "CODESHAHR");
            int Ostan = new Setting().Prefs_int_Read(getActivity(), "CODEOSTAN");
            // Clears both lists and cancels queued requests before a new load. On a fresh instance
            // nothing has been queued yet, so this only acts if this instance loaded before.
            cancelAllPendingRequests();
            // Level 0 loads nothing from the server: the grid is local, and the spinner is hidden
            // at once.
            if (daste == 0) {
                grid();
                MainActivity.id_daste_asli = daste;
                progressBar.setVisibility(View.GONE);

            } else if (daste == 1) {
                // Entering level 1 makes this name the current one and clears the names of levels
                // 2 and 3, so MainActivity holds only the path down to this level.
                MainActivity.daste1 = strtext;
                MainActivity.daste_asli = MainActivity.daste1;
                MainActivity.id_daste_asli = daste;
                MainActivity.daste2 = null;
                MainActivity.daste3 = null;
                destebandi1.setVisibility(View.VISIBLE);
                destebandi1_.setVisibility(View.VISIBLE);
                // Appends the name to the label's existing text, so the label reads as its layout
                // text followed by the category name.
                destebandi1.setText(destebandi1.getText().toString() + MainActivity.daste1);
                // Example: with Ostan 5, City 12 and daste_1 3, the field becomes the base address
                // followed by agahi.php?ostan=5&city=12&daste1=3.
                url += "ostan=" + Ostan + "&city=" + City + "&daste1=" + MainActivity.daste_1;
                getdaste(url);

            } else if (daste == 2) {
                MainActivity.daste2 = strtext;
                MainActivity.daste_asli = MainActivity.daste2;
                MainActivity.id_daste_asli = daste;
                MainActivity.daste3 = null;
                destebandi1.setVisibility(View.VISIBLE);
                destebandi1_.setVisibility(View.VISIBLE);
                destebandi1.setText(destebandi1.getText().toString() + MainActivity.daste1);
                destebandi2.setVisibility(View.VISIBLE);
                destebandi2_.setVisibility(View.VISIBLE);
                destebandi2.setText(destebandi2.getText().toString() + MainActivity.daste2);
                // Level 2 keeps level 1's id and adds daste2; level 3 below adds daste3 as well,
                // so each query carries the whole path from the top.
                url += "ostan=" + Ostan + "&city=" + City + "&daste1=" + MainActivity.daste_1 + "&daste2=" + MainActivity.daste_2;
                getdaste(url);

            } else if (daste == 3) {
                // At level 3, only daste3 comes from this instance's arguments; the names and ids
                // of levels 1 and 2 are read back from MainActivity.
                MainActivity.daste3 = strtext;
                MainActivity.daste_asli = MainActivity.daste3;
                MainActivity.id_daste_asli = daste;
                destebandi1.setVisibility(View.VISIBLE);
                destebandi1_.setVisibility(View.VISIBLE);
                destebandi1.setText(destebandi1.getText().toString() + MainActivity.daste1);
                destebandi2.setVisibility(View.VISIBLE);
                destebandi2_.setVisibility(View.VISIBLE);
                destebandi2.setText(destebandi2.getText().toString() + MainActivity.daste2);
                destebandi3.setVisibility(View.VISIBLE);
                destebandi3_.setVisibility(View.VISIBLE);
                destebandi3.setText(destebandi3.getText().toString() + MainActivity.daste3);
                url += "ostan=" + Ostan + "&city=" + City + "&daste1=" + MainActivity.daste_1 + "&daste2=" + MainActivity.daste_2 + "&daste3=" + MainActivity.daste_3;
                getdaste(url);
            }
        } catch (Exception e) {
            MainActivity.daste_asli = MainActivity.daste1;
            MainActivity.id_daste_asli = daste;
            grid();
            Toast.makeText(getActivity(), " خطا1 " + e.toString() + this, Toast.LENGTH_SHORT).show();

        }

        // Breadcrumb taps rebuild this fragment at the tapped level from the names and ids kept in
        // MainActivity; the root label goes back to the grid at level 0.
        destebandi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click(0, "", 0);
            }
        });
        destebandi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click(1, MainActivity.daste1, MainActivity.daste_1);
            }
        });
        destebandi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click(2, MainActivity.daste2, MainActivity.daste_2);
            }
        });
        destebandi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click(3, MainActivity.daste3, MainActivity.daste_3);
            }
        });

        // Tapping a subcategory moves one level deeper. The field daste is raised first, then the
        // tapped name and id are stored in MainActivity for the new level, and only then is a new
        // instance swapped in.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {

                daste = daste + 1;
                TextView tv = (TextView) view.findViewById(R.id.title_item);
                TextView id = (TextView) view.findViewById(R.id.id_item);

                String d1 = tv.getText().toString();
                // At level 1, the number is the row position plus one, matching the grid's i + 1
                // numbering. Deeper levels parse the row's id text, and Integer.parseInt throws
                // NumberFormatException if that text is not an integer.
                if (daste == 1) {
                    MainActivity.daste1 = d1;
                    MainActivity.daste_1 = i + 1;

                } else if (daste == 2) {
                    MainActivity.daste2 = d1;
                    MainActivity.daste_2 = Integer.parseInt(id.getText().toString());
                } else if (daste == 3) {
                    MainActivity.daste3 = d1;
                    MainActivity.daste_3 = Integer.parseInt(id.getText().toString());
                }
                // The new instance reads kilik and daste from this bundle. For levels 2 and 3 it
                // takes the numeric ids from the MainActivity fields set just above.
                Bundle bundle = new Bundle();
                bundle.putString("kilik", tv.getText().toString());
                bundle.putInt("numkilik", i);
                bundle.putInt("daste", daste);

                myfragment(new Fragment_groupOnlain(), bundle);
            }
        }) {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // Tapping a listing row opens Profile2Activity with the row's id text as strID.
        mRecyclerViewItem.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextView id = (TextView) view.findViewById(R.id.id_item);
                final String keyId = id.getText().toString();
                Intent Profile = new Intent(getActivity(), Profile2Activity.class);
                Profile.putExtra("strID", keyId);
                startActivity(Profile);
            }

        }) {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        return view;
    }

    /**
     * Starts a background download of the banner image into tebligh and makes a tap on it open
     * Profile2Activity for the given id. Each call replaces the click listener, so the last call
     * decides which id a tap opens.
     */
    private void tabligh(String img, final int id) {
        new DownloadImageTask(tebligh).execute(img);
        tebligh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Profile = new Intent(getActivity(), Profile2Activity.class);
                Profile.putExtra("strID", "" + id);
                Profile.putExtra("strName", "");
                startActivity(Profile);
            }
        });

    }

    /**
     * Rebuilds the fragment at level c with name item and number num. The new instance uses
     * namkilik only when c is 1.
     */
    private void Click(int c, String item, int num) {

        Bundle bundle = new Bundle();
        bundle.putString("kilik", item);
        bundle.putInt("namkilik", num);
        bundle.putInt("daste", c);

        myfragment(new Fragment_groupOnlain(), bundle);

    }

    /**
     * Shows the local category grid in place of the subcategory list. A cell tap stores the name
     * as MainActivity.daste1 and opens level 1. Example: tapping the third cell (i = 2) sends
     * namkilik 3, which the new instance stores as MainActivity.daste_1 and sends as daste1=3.
     */
    private void grid() {
        CustomGridViewActivity adapterViewAndroid = new CustomGridViewActivity(getActivity(), name, imageId);

        grid.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        grid.setAdapter(adapterViewAndroid);
        //Set an setOnItemClickListener on the GridView
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("kilik", name[i]);
                    bundle.putInt("namkilik", i + 1);
                    MainActivity.daste1 = name[i];
                    bundle.putInt("daste", 1);
                    myfragment(new Fragment_groupOnlain(), bundle);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "خطا در grid" + toString(), Toast.LENGTH_SHORT).show();

                }


            }
        });
    }

    /**
     * Puts the bundle on the given fragment and swaps it into the fragment2 container in place of
     * the current one; the transaction is not added to the back stack.
     */
    public void myfragment(Fragment myfragment, Bundle bundle) {
        myfragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment2, myfragment);
        fragmentTransaction.commit();


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empties both lists and cancels every request in the queue, because the filter accepts all of
     * them.
     */
    public void cancelAllPendingRequests() {
        if (mRequestQueue != null) {
            feedsList.clear();
            feedsListItem.clear();
            // Cancel every request in the queue
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches one level's data. The dastebandi array fills the subcategory list, each agahi entry
     * goes to tabligh, and the asnaf array fills the listing list and, once it has parsed, starts
     * paging with getitem from page 2. Each section has its own try block, so a missing or
     * malformed array skips only that section while the later ones still run.
     */
    private void getdaste(final String url) {
        Log.d("url", url);
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());
                progressBar.setVisibility(View.GONE);
                try {
                    // optJSONArray returns null for a missing key, and the length call then throws
                    // into the catch, so no subcategories are added.
                    JSONArray dastebandi = response.optJSONArray(TAG_daste);
                    for (int i = 0; i < dastebandi.length(); i++) {

                        JSONObject daste = dastebandi.optJSONObject(i);

                        FeedItem item = new FeedItem();
                        String name_daste = daste.optString(TAG_titel);
                        item.setTitle(name_daste);
                        item.setID(daste.optString("id"));
                        item.setTheme("group");
                        feedsList.add(item);
                        MyRecycler.notifyDataSetChanged();

                    }
                    Log.d("daste", dastebandi.toString());
                } catch (Exception e) {
                    Log.d("Exception 3", e.toString() + "خطا در دریافت داده");
                }
                try {
                    JSONArray posts = response.optJSONArray("agahi");
                    Log.d("jsonObj agahi ", posts.toString());

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.optJSONObject(i);
                        tabligh(post.optString("adress_pic"), post.optInt("id"));
                    }
                    Log.d("agahi", posts.toString());

                } catch (Exception e) {
                    Log.d("Exception 2", e.toString() + "خطا در دریافت داده");
                }
                try {
                    JSONArray posts = response.optJSONArray(TAG_asnaf);
                    for (int i = 0; i < posts.length(); i++) {

                        JSONObject post = posts.optJSONObject(i);
                        FeedItem item = new FeedItem();
                        item.setTheme("item");
                        item.setTitle(post.optString("name"));
                        item.setText(post.optString("job"));
                        item.setRatingBar(post.optString("rating"));
                        item.setVisit(post.optString("visit"));
                        item.setDaste(post.optString("daste"));
                        item.setID(post.optString("id"));
                        item.setThumbnail("http://" + MainActivity.Url + post.optString("logo"));
                        feedsListItem.add(item);
                        MyRecyclerItem.notifyDataSetChanged();

                    }
                    Log.d("asnaf", posts.toString());
                    // The list spinner stays visible while getitem pulls further pages. page is
                    // reset here so paging always starts at 2.
                    progressBarRecyclerView.setVisibility(View.VISIBLE);
                    page = 2;
                    getitem(url);

                } catch (Exception e) {
                    Log.d("Exception 1", e.toString() + "خطا در دریافت داده");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                payam_wifi(getActivity(), "خطا در اتصال", txt, "\u062e\u064c\u0628", "تلاش مجدد", false);
                progressBar.setVisibility(View.GONE);
            }
        }
        );
        // Every request goes to the class's one queue. mRequestQueue holds it once a request is
        // made, and from then on cancelAllPendingRequests reaches it.
        mRequestQueue = MainActivity.requestQueue(getActivity(), Fragment_groupOnlain.class);
        mRequestQueue.add(getRequest);
    }

    /**
     * Requests the current page by adding page to the level query, appends its rows, and calls
     * itself for the next page until a page with no rows arrives. Example: if pages 2 and 3 have
     * rows and page 4 is empty, the requests are page=2, page=3 and page=4, and the list spinner
     * is hidden after the fourth. A failed request or a response without an asnaf array also ends
     * the chain.
     */
    private void getitem(final String url) {
        String Url = url + "&page=" + page;
        Log.d("Url getitem", Url);

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, Url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());

                try {
                    JSONArray posts = response.optJSONArray(TAG_asnaf);
                    for (int i = 0; i < posts.length(); i++) {

                        JSONObject post = posts.optJSONObject(i);
                        FeedItem item = new FeedItem();
                        item.setTheme("item");
                        item.setTitle(post.optString("name"));
                        item.setText(post.optString("job"));
                        item.setRatingBar(post.optString("rating"));
                        // Rows from these later pages get the label prefix on their visit text,
                        // whereas rows added by getdaste carry the bare value.
                        item.setVisit("بازدید : " + post.optString("visit"));
                        item.setDaste(post.optString("daste"));
                        item.setID(post.optString("id"));
                        item.setThumbnail("http://" + MainActivity.Url + post.optString("logo"));
                        feedsListItem.add(item);


                    }
                    // Keep loading the next page until an empty one arrives
                    if (posts.length() != 0) {
                        page++;
                        getitem(url);
                    } else {
                        progressBarRecyclerView.setVisibility(View.GONE);
                        Log.d("if ", "" + posts.length());
                    }

                    // One notify covers all rows of this page; by this point the request for the
                    // next page has already been queued.
                    MyRecyclerItem.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("Exception getitem  ", e.toString());
                    progressBarRecyclerView.setVisibility(View.GONE);


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                payam_wifi(getActivity(), "خطا در اتصال", txt, "\u062e\u064c\u0628", "تلاش مجدد", false);
                progressBar.setVisibility(View.GONE);
                progressBarRecyclerView.setVisibility(View.GONE);
            }
        }
        );
        mRequestQueue = MainActivity.requestQueue(getActivity(), Fragment_groupOnlain.class);
        mRequestQueue.add(getRequest);
    }

    /**
     * Retry load used by the error dialog. It parses the same three sections as getdaste but into
     * new lists, then binds new adapters to both lists and shows them. It requests only the given
     * query and does not start paging.
     */
    private void get(String url) {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());
                try {
                    // A new list replaces the one the current adapter holds, which is why new
                    // adapters are made at the end of this listener.
                    feedsList = new ArrayList<>();
                    Log.d("jsonObj", response.toString());
                    JSONArray dastebandi = response.optJSONArray(TAG_daste);
                    for (int i = 0; i < dastebandi.length(); i++) {

                        JSONObject daste = dastebandi.optJSONObject(i);

                        FeedItem item = new FeedItem();
                        String name_daste = daste.optString(TAG_titel);
                        item.setTitle(name_daste);
                        item.setID(daste.optString("id"));
                        item.setTheme("group");
                        feedsList.add(item);

                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            e.toString() + "خطا در دریافت داده",
                            Toast.LENGTH_SHORT).show();
                }
                try {
                    feedsListItem = new ArrayList<>();
                    JSONArray posts = response.optJSONArray(TAG_asnaf);
                    for (int i = 0; i < posts.length(); i++) {

                        JSONObject post = posts.optJSONObject(i);
                        FeedItem item = new FeedItem();
                        item.setTheme("item");
                        item.setTitle(post.optString("name"));
                        item.setText(post.optString("job"));
                        item.setRatingBar(post.optString("rating"));
                        item.setVisit("بازدید : " + post.optString("visit"));
                        item.setDaste(post.optString("daste"));
                        item.setID(post.optString("id"));
                        item.setThumbnail("http://" + MainActivity.Url + post.optString("logo"));
                        feedsListItem.add(item);

                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            e.toString() + "خطا در دریافت داده",
                            Toast.LENGTH_SHORT).show();
                }
                try {
                    JSONArray posts = response.optJSONArray("agahi");
                    Log.d("jsonObj agahi ", posts.toString());

                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.optJSONObject(i);
                        tabligh(post.optString("adress_pic"), post.optInt("id"));
                        Log.d("jsonObj", post.optString("adress_pic"));
                    }
                } catch (Exception e) {
                    Log.d("Error.Response", e.toString());
                }
                MyRecycler = new MyRecyclerViewAdapter(getActivity(), feedsList);
                mRecyclerView.setAdapter(MyRecycler);
                mRecyclerView.setVisibility(View.VISIBLE);

                // Making the listing list visible here matters, because the retry may follow a
                // failed first load.
                MyRecyclerItem = new MyRecyclerViewAdapter(getActivity(), feedsListItem);
                mRecyclerViewItem.setAdapter(MyRecyclerItem);
                mRecyclerViewItem.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                payam_wifi(getActivity(), "خطا در اتصال", txt, "\u062e\u064c\u0628", "تلاش مجدد", false);
                progressBar.setVisibility(View.GONE);

            }
        }
        );
        // The same queue that mRequestQueue holds once set, so cancelAllPendingRequests cancels a
        // retry too.
        RequestQueue requestQueue = MainActivity.requestQueue(getActivity(), Fragment_groupOnlain.class);
        requestQueue.add(getRequest);
    }


    /**
     * Builds the connection dialog from the alertdialog_wifi layout: but labels the first button
     * and but1 the second, which stays hidden when but1 is empty. With check false, the first
     * button opens the Wi-Fi settings screen and the second retries the load; every caller in this
     * class passes false.
     */
    public void payam_wifi(Context c, String titr, String txt, String but, String but1, final boolean check) {
        // A fragment replaced before its answer came has no activity to show the dialog in.
        if (c == null) {
            return;
        }

        View promptsView = LayoutInflater.from(c).inflate(R.layout.alertdialog_wifi, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        TextView txt_ = (TextView) promptsView.findViewById(R.id.textView_payam_txt);
        TextView titr_ = (TextView) promptsView.findViewById(R.id.textView_payam_titr);
        Button but_ = (Button) promptsView.findViewById(R.id.button_payam_ok);
        Button but2_ = (Button) promptsView.findViewById(R.id.button_payam_ok2);

        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);
        if (!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        } else
            but2_.setVisibility(View.GONE);

        alertDialogBuilder.setView(promptsView);



        // The button listeners are attached after show, and both close the dialog through this
        // alertDialog reference.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!check) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Targets the system settings app's Wi-Fi screen by class name; starting it is
                    // left to MainActivity.startWifiSettings.
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    MainActivity.startWifiSettings(getActivity(), intent);
                }
                alertDialog.cancel();

            }
        });
        but2_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry passes the field url, which already holds this level's query, so it
                // reloads the same level rather than the base address.
                if (!check) {
                    get(url);
                    progressBar.setVisibility(View.VISIBLE);

                }
                alertDialog.cancel();
            }
        });
    }

    /**
     * Downloads one image off the main thread and shows it in the given view. The banner card
     * becomes visible only once the download has finished.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                // Any failure to open or read the stream leaves bitmap null, and
                // BitmapFactory.decodeStream also returns null for data it cannot decode.
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The card is shown even when result is null, in which case the image view is left
            // without a bitmap.
            cardview.setVisibility(View.VISIBLE);
            bmImage.setImageBitmap(result);
        }
    }

}
