/*
 * Shows the business profile header: title, job, visit count, description, whole-star rating, tick
 * badge, logo, addresses with phone numbers, and icons for social links. onCreateView fills the
 * views from the first object in Profile2Activity.moshakhasat and from Profile2Activity.adress,
 * both already held in static fields. shabake_ajtemaie then hides link icons with empty values and
 * wires the others to open an app or a browser. get() fills the same views from an asnaf_id.php
 * reply and replaces moshakhasat with it. The loading overlay relativeLayout is hidden only when
 * filling finishes without an exception.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.fenrelor.work.iran.Class.DownloadImageTask;
import ir.fenrelor.work.iran.Class.JSONParser;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;

import org.json.JSONObject;

public class Fragment_porfile_home extends Fragment {
    private TextView Titel, Name, Business, Text, Tamas;
    private String telegram, instagram, aparat, website, tel;
    /**
     * Static and reassigned on every onCreateView, so it always points at the most recently
     * inflated view.
     */
    public static RatingBar ratingbar;
    private int id, Package;
    private FrameLayout frameLayout;
    private ImageView Tick;
    private boolean tick;
    private Toolbar toolbar;
    private LinearLayout mTitleContainer;
    /* Animations */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    private View view;

    RelativeLayout relativeLayout;
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    /**
     * Static like ratingbar, so it refers to the logo view of the latest inflated layout.
     */
    public static ImageView Profile;
    private ProgressBar progressBar;

    public Fragment_porfile_home() {
        // Required empty public constructor
    }

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_TEL = "tel";
    private static final String TAG_ID = "id";
    private static final String TAG_Titel = "titel";
    private static final String TAG_Business = "business";
    private static final String TAG_Name = "name";
    private static final String TAG_Text = "text";
    private static final String TAG_Profile = "profile";
    private static final String TAG_Background = "background";
    private static final String TAG_Package = "package";
    private static final String TAG_Tick = "tick";
    private static final String TAG_Instagram = "instagram";
    private static final String TAG_Telegram = "telegram";
    private static final String TAG_Thme = "thme";

    JSONParser jsonParser = new JSONParser();
    /**
     * Ends with "?" so query parameters can be appended directly.
     */
    private String url = "http://" + MainActivity.Url + "asnaf_id.php?";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_porfile_home, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.main_toolbar1);
        Titel = (TextView) view.findViewById(R.id.main_textview_title1);
        mTitleContainer = (LinearLayout) view.findViewById(R.id.main_linearlayout_title1);
        Profile = (ImageView) view.findViewById(R.id.image_view_user);
        Tick = (ImageView) view.findViewById(R.id.tick_user_imageView1);
        Name = (TextView) view.findViewById(R.id.txt_user_name);
        Business = (TextView) view.findViewById(R.id.txt_user_business);
        Text = (TextView) view.findViewById(R.id.txt_user_text);
        Tamas = (TextView) view.findViewById(R.id.textview_user_tamas);
        ratingbar = (RatingBar) view.findViewById(R.id.rating_user);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        Titel.setTypeface(MainActivity.FontBold);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_progressbar_user);
        // Shown while the header is filled; it is hidden near the end only if nothing above it
        // throws.
        relativeLayout.setVisibility(View.VISIBLE);

        try {
            if (Profile2Activity.moshakhasat != null) {
                // Only the first element of the array is used.
                JSONObject post = Profile2Activity.moshakhasat.optJSONObject(0);
                // Filled only when absent, so an id already set on Profile2Activity is kept.
                if (Profile2Activity.id_asnaf == null)
                    Profile2Activity.id_asnaf = post.optString("id");
                Titel.setText(post.optString("name_tejari"));
                Name.setText(post.optString("job"));
                Business.setText("بازدید : " + post.optString("visit"));
                Text.setText(post.optString("matn"));
                telegram = post.optString("telegram");
                instagram = post.optString("instagram");
                aparat = post.optString("aparat");
                website = post.optString("website");
                // Unlike the opt calls, getInt throws when rating is absent or not numeric, and
                // control then jumps to the outer catch. A numeric value is truncated to a whole
                // number, e.g. 3.7 shows as 3 stars.
                ratingbar.setRating(post.getInt("rating"));
                Log.d("aparat", post.optString("aparat"));
                Log.d("website", aparat);
                // Any value other than the string "1", including a missing key, hides the badge.
                if (post.optString("tick").equals("1")) {//وضعیت تیک آبی
                    Tick.setVisibility(View.VISIBLE);
                } else Tick.setVisibility(View.GONE);

                // *************************************** Set Profile *************************************** //
                new DownloadImageTask(Profile).execute("http://" + MainActivity.Url + post.optString("logo"));
            }
            //**************************** Tamas **************************************** //
            try {
                // One block per address entry, holding the address line and then a phone line. For
                // example, two entries give four lines, each ending in a newline.
                String adress = "";
                if (Profile2Activity.adress != null && Profile2Activity.adress.length() != 0) {
                    for (int i = 0; i < Profile2Activity.adress.length(); i++) {
                        JSONObject adresspost = Profile2Activity.adress.optJSONObject(i);
                        adress = adress + adresspost.optString("adress") + "\n" + "تلفن تماس : " + adresspost.optString("tel") + "\n";
                    }
                }
                Tamas.setText(adress);
            } catch (Exception d) {
                Tamas.setText("");
                Log.d("adress Error", d.toString());
            }


            //**************************** Color Rating **************************************** //
            LayerDrawable stars = (LayerDrawable) ratingbar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW,
                    PorterDuff.Mode.SRC_ATOP); //stars
            stars.getDrawable(1).setColorFilter(Color.CYAN,
                    PorterDuff.Mode.SRC_ATOP); //progress background
            stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            Profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Must run after telegram, instagram, aparat and website are set, because it reads all
            // four.
            shabake_ajtemaie();

            // Reached only when everything above succeeded; after an exception the overlay stays
            // visible.
            relativeLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("moshakhasat Error", e.toString());
        }
        return view;
    }

    /**
     * Each empty link value hides its icon, and when all four are empty the whole card is hidden.
     * Click handlers are attached to all four icons either way, but a hidden icon cannot be
     * clicked.
     */
    private void shabake_ajtemaie() {
        ImageView im1 = (ImageView) view.findViewById(R.id.imageView1_about);
        ImageView im2 = (ImageView) view.findViewById(R.id.imageView2_about);
        ImageView im3 = (ImageView) view.findViewById(R.id.imageView3_about);
        ImageView im4 = (ImageView) view.findViewById(R.id.imageView4_about);

        // optString returns "" for a missing key, so an absent link also hides its icon.
        if (instagram.equals(""))
            im1.setVisibility(View.GONE);
        if (aparat.equals(""))
            im2.setVisibility(View.GONE);
        if (telegram.equals(""))
            im3.setVisibility(View.GONE);
        if (website.equals(""))
            im4.setVisibility(View.GONE);

        if (instagram.equals("") && aparat.equals("") && telegram.equals("") && website.equals("")) {
            CardView shabake = (CardView) view.findViewById(R.id.cardview_shabakeejtemaiy);
            shabake.setVisibility(View.GONE);
        }

        // Tries the app first by limiting the intent to the package named below. If that app is
        // not installed, startActivity throws ActivityNotFoundException and the web address is
        // opened instead.
        im1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://instagram.com/_u/" + instagram));
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + instagram)));
                }
            }
        });

        // No package and no fallback here; the intent relies on some browsable handler being
        // installed.
        im2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://aparat.com/" + aparat));
                startActivity(intent);
            }
        });

        // Same app-first, web-fallback pattern as the first icon, using the package named below.
        im3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://telegram.me/" + telegram));
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/" + telegram)));
                }
            }
        });

        im4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent website1 = new Intent();
                website1.setAction(Intent.ACTION_VIEW);
                website1.addCategory(Intent.CATEGORY_BROWSABLE);
                website1.setData(Uri.parse("http://" + website));
                startActivity(website1);
            }
        });
    }

    /**
     * Fetches the profile from the given url, stores the "asnaf" array in
     * Profile2Activity.moshakhasat, and refills the same views as onCreateView. Here Tamas shows
     * the object's own adress and website instead of the adress array.
     */
    private void get(String url) {
        Log.d("URL", url.toString());
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());
                        try {
                            Profile2Activity.moshakhasat = response.optJSONArray("asnaf");
                            // optJSONArray gives null when "asnaf" is missing; the resulting
                            // exception is caught below and shown as a toast.
                            JSONObject post = Profile2Activity.moshakhasat.optJSONObject(0);
                            if (Profile2Activity.id_asnaf == null)
                                Profile2Activity.id_asnaf = post.optString("id");
                            Titel.setText(post.optString("name_tejari"));
                            Name.setText(post.optString("job"));
                            Business.setText("بازدید : " + post.optString("visit"));
                            Text.setText(post.optString("matn"));
                            telegram = post.optString("telegram");
                            instagram = post.optString("instagram");
                            aparat = post.optString("aparat");
                            website = post.optString("website");
                            ratingbar.setRating(post.getInt("rating"));
                            Log.d("aparat", post.optString("aparat"));
                            Log.d("website", aparat);
                            Tamas.setText(post.optString("adress") + "\n" + post.optString("website"));

                            Profile.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(getActivity(), "Profile", Toast.LENGTH_SHORT).show();
                                }
                            });
                            if (post.optString("tick").equals("1")) {//وضعیت تیک آبی
                                Tick.setVisibility(View.VISIBLE);
                            } else Tick.setVisibility(View.GONE);
                            shabake_ajtemaie();

                            // The overlay is hidden only on success; network errors are only
                            // logged, so it stays visible.
                            relativeLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.toString() + "خطا در دریافت داده", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                    }
                }
        );
        // The queue is fetched from MainActivity on each call, passing this class, and is not
        // stored in a field.
        RequestQueue requestQueue = MainActivity.requestQueue(getActivity(), Fragment_porfile_home.class);
        requestQueue.add(getRequest);
    }
}
