/*
 * Runs a screen that creates a business listing, or edits one when MainActivity.id_asnaf is
 * non-zero. On start it binds the form, fills the province spinner from StatesCity and fetches the
 * top category level. In edit mode it also loads the existing record through get. mAdd and mDel
 * move through up to three category levels, and each level's list comes from getDastebandi.
 * onResume rebuilds the pending address list from the local table. Submitting chains network
 * calls: onClickSabt validates, onClickInsert posts the listing, adressClass posts the addresses
 * and marks the local rows, update_img uploads the picked image if there is one, and ok_insert
 * closes the screen. Picked images arrive through onActivityResult, and network failures open
 * payam_wifi, whose second button retries the category fetch or the insert.
 */
package ir.fenrelor.work.iran;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import ir.fenrelor.work.iran.Asnaf.AdressActivity;
import ir.fenrelor.work.iran.Class.DownloadImageTask;
import ir.fenrelor.work.iran.Class.Payam;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Class.StatesCity;
import ir.fenrelor.work.iran.Class.UserNameEmpty;
import ir.fenrelor.work.iran.database.dbhandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Also implements View.OnClickListener, but onClick reacts only to the finish id and does nothing
 * for any other view.
 */
public class Activity_create_work extends AppCompatActivity implements View.OnClickListener{

    private ImageButton finish;
    private TextView save,adress;
    private ImageView view13;
    private ImageView mImageView,mAdd,mDel;
    /**
     * Holds the image picked through onActivityResult. When it is non-null, adressClass goes on to
     * update_img instead of closing, and update_img's getParams encodes it.
     */
    private Bitmap bitmap;
    private Spinner mOstan, mShahr,mdaste;
    private CheckBox ghanon;
    private EditText name,email,aparat,matn,tozihat,user,web,telegram,instagram,mobail;

    private TextView  tv_address_yekta_addshop;
    /**
     * Rebuilt by database() on every onResume, with one JSON object per local address row still at
     * zvziat_adress=0. Its toString() is sent as the "adress" parameter by both onClickInsert and
     * adressClass.
     */
    ArrayList<JSONObject> Arraymoshtarian;

    /**
     * Names of the current category level, kept at the same index as dasteIds. getDastebandi
     * replaces both on each response, so a spinner position always picks a matching name and id.
     */
    ArrayList<String>daste1;

    private RequestQueue requestQueue;
    /**
     * MainActivity.Url is read when the activity instance is built, so all these URLs use the host
     * value current at that moment.
     */
    private String url = "http://" + MainActivity.Url + "insert_asnaf.php";
    /**
     * The business id is appended directly after the query key, for example
     * "...insert_adress.php?id_asnaf=" + "15".
     */
    private String url_adress = "http://" + MainActivity.Url + "insert_adress.php?id_asnaf=";
    /**
     * Reassigned by mAdd and mDel to carry the chosen parent ids. The retry button in payam_wifi
     * reuses whatever value it holds last.
     */
    private String url_daste = "http://" + MainActivity.Url + "dastebandi.php?";
    private String url_asnaf = "http://" + MainActivity.Url + "asnaf_id.php?id=";
    private String url_img = "http://" + MainActivity.Url + "update_asnaf_img.php?id=";
    /**
     * Set in onCreate and sent as the "name" parameter with the uploaded image.
     */
    private String nameimage;
    /**
     * Counts failed loads in get. It is never reset, so the resend limit covers the whole life of
     * the screen.
     */
    private int talash = 0;
    private Uri cropOutput;
    /**
     * Username loaded from the server in edit mode. The username watcher compares typed text
     * against it so that the record's own name is not reported as taken.
     */
    private String username = "";
    private  boolean ch_user = true;
    private  String dasteName1,dasteName2,dasteName3;
    private int daste_1_,daste_2_,daste_3_;
    /**
     * daste is the category level being picked, from 1 to 3. mAdd raises it, mDel lowers it, and
     * the mdaste listener uses it to choose which slot a selection fills.
     */
    private int activity_item,daste;

    private TextView txt1,txt2,txt3;
    RelativeLayout relativeLayout;

    /**
     * Raw spinner positions. Position 0 is the placeholder entry, so 0 means nothing was chosen,
     * and onClickSabt rejects 0 in create mode.
     */
    int getIdShahr = 0,getIdOstan = 0;
    private StatesCity statesCity;
    private String json;

    /**
     * Server ids for the entries in daste1, at the same index.
     */
    private int dasteIds[];
    private dbhandler dbHelper; //DB Helper


    /**
     * Wraps the base context with Calligraphy so that its font settings apply to this screen's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // This has to run before any view is inflated, which is why it sits in attachBaseContext
        // rather than onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_create_work_test);

            finish = (ImageButton)findViewById(R.id.finish);

            view13  = (ImageView) findViewById(R.id.view13);

            save  = (TextView) findViewById(R.id.save);
            adress  = (TextView) findViewById(R.id.adress_txt_addshop);
            mOstan  = (Spinner) findViewById(R.id.spinner_ostan);
            mShahr  = (Spinner) findViewById(R.id.spinner_shahr);
            mdaste  = (Spinner) findViewById(R.id.spinner_daste_1);
            ghanon  = (CheckBox) findViewById(R.id.acceptRole);
            tv_address_yekta_addshop  = (TextView) findViewById(R.id.tv_address_yekta_addshop);
            mImageView  = (ImageView) findViewById(R.id.account_image_view_user);
            mAdd  = (ImageView) findViewById(R.id.imageView11);
            mDel  = (ImageView) findViewById(R.id.imageView12);


            name  = (EditText) findViewById(R.id.name_addshop);
            tozihat  = (EditText) findViewById(R.id.tozihat_addshop);
            user  = (EditText) findViewById(R.id.address_yekta_addshop);
            mobail  = (EditText) findViewById(R.id.mobile_addshop);
            email  = (EditText) findViewById(R.id.email_addshop);

            web  = (EditText) findViewById(R.id.web_addshop);
            telegram  = (EditText) findViewById(R.id.telegram_addshop);
            instagram  = (EditText) findViewById(R.id.instagram_addshop);
            matn  = (EditText) findViewById(R.id.matn_addshop);
            aparat  = (EditText) findViewById(R.id.aparat_addshop);

            txt1  = (TextView) findViewById(R.id.textView_daste1);
            txt2  = (TextView) findViewById(R.id.textView_daste2);
            txt3  = (TextView) findViewById(R.id.textView_daste3);

            dbHelper = new dbhandler(this);

            // The delete control stays hidden until mAdd confirms the first category level.
            mDel.setVisibility(View.GONE);

            // Gives a unique image name per screen instance. For example, customer 7 at millis
            // 1700 gives "asnaf_7_1700".
            nameimage = "asnaf_" + MainActivity.id_customer + "_" + System.currentTimeMillis();

            // The mobile number comes from MainActivity and the field is disabled, so the user
            // cannot change it here.
            mobail.setText(MainActivity.mobail);
            mobail.setEnabled(false);

        }catch (Exception e){        }
        // Edit mode: the category card and its heading are hidden, the progress overlay is shown,
        // the save label changes, and the record is fetched. get() hides the overlay again once a
        // response is handled.
        if (MainActivity.id_asnaf != 0){

            CardView  dastebandi  = (CardView) findViewById(R.id.dastebandi_create_work);
            dastebandi.setVisibility(View.GONE);

            TextView text  = (TextView) findViewById(R.id.mTextView_dastebandi_create_work);
            text.setVisibility(View.GONE);


            relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout_progress_bar);
            relativeLayout.setVisibility(View.VISIBLE);
            // onClickSabt compares the save label with exactly this text to skip the province and
            // city checks. get() may later swap it to another label, which turns those checks back
            // on.
            save.setText("ویرایش");
            get(url_asnaf,MainActivity.id_asnaf);
        }

        //Read text from file
        try {
            InputStream is = getResources().openRawResource (R.raw.states_);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Ostan() supplies the province names. Position 0 of that list is treated as "none" by the
        // listener below and by onClickSabt.
        statesCity = new StatesCity(this);
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, statesCity.Ostan());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mOstan.setAdapter(spinnerArrayAdapter);
        // The first fetch starts at level 1 with the bare category URL, which returns top-level
        // groups.
        daste = 1;
        getDastebandi(url_daste);
        mOstan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                getIdOstan = position;
                ArrayAdapter spinnerArrayAdapter = null;

                // The city list is offset by one because province 0 is the placeholder. For
                // example, position 3 loads Shahr(2). Setting a new adapter also resets the city
                // spinner, so getIdShahr is refreshed through its listener.
                if (position != 0){
                    spinnerArrayAdapter = new ArrayAdapter(Activity_create_work.this, android.R.layout.simple_spinner_item, statesCity.Shahr(position - 1 ));
                }else{
                    // A single placeholder entry, so the city position, and with it getIdShahr,
                    // stays 0 until a real province is picked.
                    String[] mName = { "انتخاب شهر" };
                    spinnerArrayAdapter = new ArrayAdapter(Activity_create_work.this, android.R.layout.simple_spinner_item, mName);
                }

                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mShahr.setAdapter(spinnerArrayAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mShahr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getIdShahr = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mdaste.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the selection in the slot for the current level, using the parallel
                // arrays. For example, with daste == 2 and position 4, daste_2_ becomes
                // dasteIds[4] and dasteName2 becomes daste1.get(4).
                if (daste == 1){
                    daste_1_ = dasteIds[position];
                    dasteName1 = daste1.get(position);
                }
                else
                if (daste == 2){
                    daste_2_ = dasteIds[position];
                    dasteName2 = daste1.get(position);
                }
                else{
                    daste_3_ = dasteIds[position];
                    dasteName3 = daste1.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching the loaded username at start 0 hides the status label. This is the case
                // when get() fills the field, so the record's own name is not checked. Any other
                // text is passed to UserNameEmpty, which is given the status label to write into.
                if (username.equals(s.toString()) && start == 0)
                {
                    tv_address_yekta_addshop.setText("نام کاربری انتخابی آزاد میباشد");
                    tv_address_yekta_addshop.setVisibility(View.GONE);
                }
                else
                {
                    tv_address_yekta_addshop.setVisibility(View.VISIBLE);
                    UserNameEmpty alert = new UserNameEmpty();
                    alert.setUser(Activity_create_work.this,s.toString(),5,tv_address_yekta_addshop);
                }
                // The flag follows the status label's text as it stands right after the check
                // call.
                if (tv_address_yekta_addshop.getText().toString().equals("نام کاربری انتخابی آزاد میباشد"))
                {
                    ch_user = true;
                }
                else
                {
                    ch_user = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ghanon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Toggling the rules checkbox only restyles the save control. onClickSabt reads
                // isChecked itself before submitting.
                if(isChecked) {
                    save.setTextColor(Color.parseColor("#ffffff"));
                    save.setTypeface(MainActivity.FontBold);
                }else{
                    save.setTextColor(getResources().getColorStateList(R.color.color_text_button_blue));
                    save.setTypeface(MainActivity.FontRegular);
                }
            }
        });



    }

    /**
     * Offers camera, gallery or cancel. The choice is found by comparing the option's label.
     * Request codes 1 (camera) and 2 (gallery) are the ones onActivityResult branches on.
     */
    public void img(View view){
        final CharSequence[] options = { "دوربین", "گالری","انصراف" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("افزودن تصویر!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("دوربین")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is told to write into a fixed temp.jpg at the external storage
                    // root. onActivityResult looks for that name and deletes the file afterwards.
                    File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(intent, 1);
                }
                else if (options[item].equals("گالری")) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, 2);
                }
                else if (options[item].equals("انصراف")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Steps back one category level and resets url_daste to the bare URL. At level 1 it clears the
     * first choice, hides the delete control and refetches the top level. At level 3 it clears the
     * third choice, refetches the second-level list for daste_1_ and returns to level 2.
     */
    public void mDel(View v){

        url_daste = "http://" + MainActivity.Url + "dastebandi.php?";
        if (daste == 1)
        {
            txt1.setText("");
            dasteName1 = "";
            daste_1_ = 0;
            daste = 1;

            mDel.setVisibility(View.GONE);
            getDastebandi(url_daste);
        }else if (daste == 2)
            {
                dasteName2 = "";
                txt2.setText("");
                getDastebandi(url_daste);
                daste_2_ = 0;
                daste = 1;

            }
         else if (daste == 3)
            {
                dasteName3 = "";
                txt3.setText("");
            // This URL is built inline and not stored, so a later retry from payam_wifi uses
            // url_daste, which was just reset to the bare URL.
            getDastebandi(url_daste+"daste1="+daste_1_);
            daste_3_ = 0;
            daste = 2;
            }
        // Picking is possible again after any step back, so the add control and the spinner are
        // shown even if level 3 had hidden them.
        mAdd.setVisibility(View.VISIBLE);
        mdaste.setVisibility(View.VISIBLE);
        Log.d("Response", daste +"");
        Log.d("Del url ", url);
        // Clears the old entries so that stale names cannot be picked before getDastebandi's
        // response installs the new list.
        mdaste.setAdapter(null);
    }
    /**
     * Confirms the current selection and moves one level down. Level 1 shows the group name and
     * fetches children of daste_1_. Level 2 fetches children of both ids. Level 3 is the last
     * level, so it only shows the name and hides the picker.
     */
    public void mAdd(View v){
        try {
            if (daste == 1)
            {
                url_daste = "http://" + MainActivity.Url + "dastebandi.php?";
                txt1.setText("گروه : "+dasteName1);
                daste = 2;
                // With daste_1_ = 12 this gives "...dastebandi.php?daste1=12".
                url_daste = url_daste+"daste1="+daste_1_;
                getDastebandi(url_daste);

                mDel.setVisibility(View.VISIBLE);
            }
            else if (daste == 2)
            {
                txt2.setText("شاخه : "+dasteName2);
                url_daste = "http://" + MainActivity.Url + "dastebandi.php?";
                // With ids 12 and 40 this gives "...dastebandi.php?daste1=12&daste2=40".
                url_daste = url_daste+"daste1="+daste_1_+"&daste2="+daste_2_;
                getDastebandi(url_daste);
                daste = 3;
            }
            else
            {
                txt3.setText("زیر شاخه : "+dasteName3);
                // No level exists below the third, so the add control and the picker are hidden
                // for good until mDel steps back.
                mAdd.setVisibility(View.GONE);
                mdaste.setVisibility(View.GONE);
            }
            mDel.setVisibility(View.VISIBLE);
            Log.d("Response", daste +"");
            Log.d("Add url ", url_daste);
            // Emptied for the same reason as in mDel: the next list arrives asynchronously.
            mdaste.setAdapter(null);
        }
        catch (Exception e){ }
    }
    /////////////get گرفتن اطلاعات دسته بندی
    private void getDastebandi(String url_) {

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET,  url_, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());
                        try {
                            // optJSONArray returns null when the key is missing. length() then
                            // throws, and the catch below shows a toast instead of a list.
                            JSONArray dastebandi = response.optJSONArray("dastebandi");
                            daste1 = new ArrayList<String>();
                            // Both containers are sized and filled from the same loop, which keeps
                            // name i and id i in step.
                            dasteIds = new int[dastebandi.length()];
                            Log.d("jsonObj", response.toString());
                            int count = dastebandi.length();
                            for(int i=0; i<count; i++){
                                JSONObject dastebandy = dastebandi.optJSONObject(i);
                                daste1.add(dastebandy.optString("name"));
                                dasteIds[i] = dastebandy.optInt("id");
                                Log.d("id ",  dasteIds[i]+"");
                            }
                            // An empty level means there is nothing more to pick. The picker is
                            // hidden and the second-level id is copied into the third slot, so
                            // daste_3_ still carries a value.
                            if (count == 0){
                                mdaste.setVisibility(View.GONE);
                                daste_3_=  daste_2_;
                            }
                            setDasteAdapter();

                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(), e.toString()+"خطا در دریافت داده" , Toast.LENGTH_SHORT).show();
                            Log.d("Error.Exception", e.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                        payam_wifi(Activity_create_work.this,"خطا در اتصال",txt,"خٌب","تلاش مجدد",true);
                    }
                }
        );
        // The queue comes from MainActivity's helper, keyed by this class. This request does not
        // assign the requestQueue field, so cancelAllPendingRequests only reaches it if the helper
        // returns the same queue.
        RequestQueue requestQueue = MainActivity.requestQueue(this, Activity_create_work.class);
        requestQueue.add(getRequest);
    }
    private void setDasteAdapter(){

        // Setting an adapter selects its first item, which fires the mdaste listener, so the
        // current level's id and name are filled even if the user never touches the spinner.
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, daste1);
        mdaste.setAdapter(spinnerAdapter);
    }
    ///////////ثبت اطلاعات
    public void onClickSabt(View view){
        // check starts true and is only cleared by the create-mode checks, so in edit mode only
        // the rules checkbox can block submission.
        boolean check = true;
        String text_check = "";

        if (!save.getText().toString().equals("ویرایش")){

            // Each missing field adds its own line to text_check. If both are missing, both lines
            // are shown together.
            if (getIdOstan == 0){

                check = false;
                text_check += "\n لطفا استان را انتخاب نمایید *";
            }
            if (getIdShahr == 0){

                check = false;
                text_check += "\n لطفا شهر را انتخاب نمایید *";
            }

            TextView err_name_shahr = (TextView) findViewById(R.id.err_name_shahr);
            // The error view is shown with the collected text, or hidden and emptied when
            // everything passed, so an earlier error does not stay on screen.
            if (!text_check.equals("")){
                err_name_shahr.setVisibility(View.VISIBLE);
                err_name_shahr.setText(text_check);
            }else{
                err_name_shahr.setVisibility(View.GONE);
                err_name_shahr.setText(text_check);
            }
        }

        // The rules checkbox is checked first. When it is unchecked, the validation result is not
        // reported, only the rules toast.
        if (ghanon.isChecked()) {

            if (check) {
                onClickInsert();
            }
            else
            {
                Toast.makeText(Activity_create_work.this, "تمامی اطلاعات وارده را بررسی نفرمایید", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(Activity_create_work.this, "قوانین آوانگار را می پذیرند", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Posts the listing form, showing a modal progress dialog that cannot be cancelled. A "true"
     * result stores the returned idasnaf and continues to adressClass. Otherwise, if the returned
     * name_tejari equals the entered name, it continues the same way with the existing id. In
     * every other case the server's error text is shown. Network failures open payam_wifi with
     * check false, so its retry resubmits this form.
     */
    public void onClickInsert(){

        final ProgressDialog loading = ProgressDialog.show(this,"اطلاعات فروشگاه...","لطفا منتظر بمانیید...",false,false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String s) {

                        try{
                            Log.d("Response", s.toString());
                            JSONObject jsonObj = new JSONObject(s.toString());
                            String result = jsonObj.getString("result");

                            if (result.equals("true")) {
                                Log.d("else.Exception", "3");
                                // Clears everything still on the queue before the next stage
                                // starts, so a leftover request cannot finish after the flow has
                                // moved on.
                                cancelAllPendingRequests();
                                int id_asnaf = jsonObj.getInt("idasnaf");
                                // The id is written both to preferences under "IDASNAF" and to the
                                // static MainActivity.id_asnaf. A reopened screen uses the static
                                // value to enter edit mode.
                                new Setting().Prefs_int_Write(Activity_create_work.this,"IDASNAF",id_asnaf);
                                MainActivity.id_asnaf = jsonObj.getInt("idasnaf");

                                adressClass(jsonObj.getString("idasnaf"));
                            }
                            else {
                                Log.d("else.Exception", "4");
                                String name_tejari = jsonObj.getString("name_tejari");

                                if (name.getText().toString().equals(name_tejari)){

                                    Log.d("else.Exception", "2");
                                    cancelAllPendingRequests();
                                    new Setting().Prefs_int_Write(Activity_create_work.this,"IDASNAF",jsonObj.getInt("idasnaf"));
                                    MainActivity.id_asnaf = jsonObj.getInt("idasnaf");

                                    adressClass(jsonObj.getString("idasnaf"));
                                }
                                else{
                                    Log.d("else.Exception", "1");
                                    String  error = jsonObj.getString("error");
                                    Payam payam = new Payam();
                                    payam.payam(Activity_create_work.this,"ثبت اصناف",error.toString(),"خٌب","",true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                            Log.d("catch error", e.toString());
                        }
                        // Placed after the try, so the dialog closes whether parsing succeeded or
                        // threw.
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        Log.d("volleyError ", volleyError.toString());
                        String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                        payam_wifi(Activity_create_work.this,"خطا در اتصال",txt,"خٌب","تلاش مجدد",false);
                    }
                })
        {
            // Volley calls this when it builds the request body, so the values are read at send
            // time rather than at click time. A Hashtable rejects null values, and each
            // getText().toString() here returns a string.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Creating parameters
                Map<String,String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put("id_user", ""+ MainActivity.id_customer );
                params.put("name_tejari", name.getText().toString());
                params.put("job", tozihat.getText().toString());
                params.put("website", web.getText().toString());
                params.put("matn", matn.getText().toString());
                params.put("daste_1", ""+daste_1_);
                params.put("daste_2", ""+daste_2_);
                params.put("daste_3", ""+daste_3_);
                // shahr is the raw city spinner position, so it depends on the order of the list
                // that Shahr() returned.
                params.put("shahr", ""+getIdShahr);
                // ostan comes from the StatesCity object's getIdOstan, not from this activity's
                // getIdOstan spinner position.
                params.put("ostan", ""+statesCity.getIdOstan);
                params.put("telegram", telegram.getText().toString());
                params.put("instagram", instagram.getText().toString());
                params.put("aparat", aparat.getText().toString());
                params.put("userasnaf", user.getText().toString());
                params.put("activity", ""+activity_item);
                // Sends the addresses as JSON array text, for example [{"date":...,"name":...}].
                // An empty local table gives "[]".
                params.put("adress", Arraymoshtarian.toString());
                params.put("email", email.getText().toString());


                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        requestQueue = MainActivity.requestQueue(Activity_create_work.this, Activity_create_work.class);

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the pending addresses for business id. On a "true" result it marks those local rows as
     * sent, then uploads the image if one was picked, or closes the screen. On a failure result it
     * shows the server's error and stays on the screen.
     */
    private void adressClass(String id) {

        final ProgressDialog loading = ProgressDialog.show(this,"اطلاعات آدرس فروشگاه...","لطفا شکیبا باشید...",false,false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_adress+id,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String s) {

                        try{
                            Log.d("Response", s.toString());
                            JSONObject jsonObj = new JSONObject(s.toString());
                            String result = jsonObj.getString("result");

                            if (result.equals("true")) {
                                Log.d("else.Exception", "3");
                                // The row update has to run before the screen closes. Otherwise
                                // the next database() would pick up the same addresses again as
                                // pending.
                                dbHelper.open();

                                ContentValues args = new ContentValues();
                                args.put("id_adress", MainActivity.id_asnaf);
                                args.put("zvziat_adress", "1");
                                // Only rows still at zvziat_adress=0 change. They get status "1"
                                // and the new business id in id_adress, so later reads filtered on
                                // 0 skip them.
                                dbHelper.update("tbladress",args, "zvziat_adress=0", null);
                                dbHelper.close();
                                cancelAllPendingRequests();
                                // The image upload is a separate request, sent only after the
                                // addresses are saved, and ok_insert is reached from there
                                // instead.
                                if (bitmap != null){
                                    update_img(MainActivity.id_asnaf);
                                }
                                else
                                {
                                    ok_insert();
                                }
                            }
                            else {
                                Log.d("else.Exception", "4");

                                Log.d("else.Exception", "1");
                                String  error = jsonObj.getString("error");
                                Payam payam = new Payam();
                                payam.payam(Activity_create_work.this,"ثبت اصناف",error.toString(),"خٌب","",true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                            Log.d("catch error", e.toString());
                        }
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        Log.d("volleyError ", volleyError.toString());
                        String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                        payam_wifi(Activity_create_work.this,"خطا در اتصال",txt,"خٌب","تلاش مجدد",false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Creating parameters
                Map<String,String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put("adress", Arraymoshtarian.toString());

                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        requestQueue = MainActivity.requestQueue(Activity_create_work.this, Activity_create_work.class);

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Uploads the picked image for business id as Base64 form data. A "true" result closes the
     * screen through ok_insert. A false result is handled the same way as in onClickInsert, and
     * network errors also retry the full insert.
     */
    private void update_img(int id) {
        Log.d ("URL IMG", url_img+id);
        final ProgressDialog loading = ProgressDialog.show(this,"ارسال عکس...","لطفا منتظر بمانیید...",false,false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_img+id,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String s) {

                        try{
                            Log.d("Response URL IMG", s.toString());
                            JSONObject jsonObj = new JSONObject(s.toString());
                            String result = jsonObj.getString("result");

                            if (result.equals("true")) {
                                Log.d("else.Exception", "3");
                                cancelAllPendingRequests();
                                ok_insert();
                            }
                            else {
                                Log.d("else.Exception", "4");
                                String name_tejari = jsonObj.getString("name_tejari");

                                if (name.getText().toString().equals(name_tejari)){

                                    Log.d("else.Exception", "2");
                                    cancelAllPendingRequests();

                                    adressClass(jsonObj.getString("idasnaf"));
                                }
                                else{
                                    Log.d("else.Exception", "1");
                                    String  error = jsonObj.getString("error");
                                    Payam payam = new Payam();
                                    payam.payam(Activity_create_work.this,"ثبت اصناف",error.toString(),"خٌب","",true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                            Log.d("catch error", e.toString());
                        }
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        Log.d("volleyError ", volleyError.toString());
                        String txt = " * لطفا اینترنت را بررسی نمایید. \n * ارتصال به سرور برقرار نمی باشد.";
                        payam_wifi(Activity_create_work.this,"خطا در اتصال",txt,"خٌب","تلاش مجدد",false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String,String> params = new Hashtable<String, String>();

                //Adding parameters
                if (bitmap != null){
                    //Converting Bitmap to String
                    String image = getStringImage(bitmap);
                    params.put("myFile", image);
                    params.put("name", nameimage);}

                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        requestQueue = MainActivity.requestQueue(Activity_create_work.this, Activity_create_work.class);

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }


    /**
     * The filter accepts every request, so all requests on the queue held in requestQueue are
     * cancelled. Before any method has assigned that field, nothing happens.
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
     * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT inserts line
     * breaks into the encoded text, which is then sent as a form value.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
    /**
     * Closing the activity is the end of a successful create or edit flow.
     */
    private void ok_insert(){
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finish:
                finish();
                break;
        }
    }
    /**
     * Runs database() before super.onResume() on every return to this screen, so addresses added
     * in AdressActivity appear as soon as the user comes back.
     */
    @Override
    protected void onResume() {

        database();
        super.onResume();
    }
    /**
     * Reads every local address row with zvziat_adress=0, using dbHelper.show(row, column, table,
     * where), and rebuilds Arraymoshtarian with columns 2 to 10 of each row. It also writes a
     * visible summary of name and zip per row into the address view.
     */
    private void database(){
        dbHelper.open();
        int count = dbHelper.count("tbladress","zvziat_adress=0");

        String data = "";
        Arraymoshtarian = new ArrayList<JSONObject>();
        // A count of 0 leaves Arraymoshtarian empty and the summary blank.
        for(int i =0; i<count; i++){

            JSONObject Objectmoshtarian = new JSONObject();
            try{
                Objectmoshtarian.put( "date", dbHelper.show(i,2,"tbladress","zvziat_adress=0"));
                Objectmoshtarian.put( "name", dbHelper.show(i,3,"tbladress","zvziat_adress=0"));
                Objectmoshtarian.put( "adress", dbHelper.show(i,4,"tbladress","zvziat_adress=0"));
                Objectmoshtarian.put( "zip", dbHelper.show(i,5,"tbladress","zvziat_adress=0"));
                Objectmoshtarian.put( "tel", dbHelper.show(i,6,"tbladress","zvziat_adress=0"));
                Objectmoshtarian.put( "lan", dbHelper.show(i,7,"tbladress","zvziat_adress=0"));
                Objectmoshtarian.put( "lon", dbHelper.show(i,8,"tbladress","zvziat_adress=0"));
                Objectmoshtarian.put( "ostan", dbHelper.show(i,9,"tbladress","zvziat_adress=0"));
                Objectmoshtarian.put( "shahr", dbHelper.show(i,10,"tbladress","zvziat_adress=0"));
            }catch (JSONException e) {
                e.printStackTrace();
            }
            // Each row adds one line. For example, a row with name "A" and zip "123" adds "\nA
            // 123".
            data = data+"\n"+ dbHelper.show(i,3,"tbladress","zvziat_adress=0")+" "+ dbHelper.show(i,5,"tbladress","zvziat_adress=0");
            Arraymoshtarian.add(Objectmoshtarian);
        }
        // The handler is opened at the start of this method and closed here, after all the show()
        // calls.
        dbHelper.close();
        adress.setText(data);

    }
    /**
     * Only shows a Snackbar carrying the method's name.
     */
    public void OnClickPickGroup(View view) {
        Snackbar.make(view, "OnClickPickGroup", Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * Opens the address editor. Addresses saved there are picked up by database() when onResume
     * runs on return.
     */
    public void OnClickAdress(View view) {
        Intent intent = new Intent(this, AdressActivity.class);
        startActivity(intent);
    }
    ////////////////////////////دوربین
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so bitmap keeps any earlier image.
        if (resultCode == RESULT_OK) {
            String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            // Camera result: find temp.jpg, decode it into bitmap, delete the temp file and save a
            // JPEG copy at quality 85 under Phoenix/default, named by the current millis. This
            // branch does not set the preview ImageView.
            if (requestCode == 1) {

                File f = new File(Environment.getExternalStorageDirectory().toString());
                // The loop replaces the directory with the temp.jpg file and stops at the first
                // match.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            bitmapOptions);
                    this.bitmap = bitmap;

                    String path = Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Phoenix" + File.separator + "default";
                    f.delete();
                    File file = new File(path, fileName);
                    OutputStream outFile = null;

                    try {
                        outFile = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                        outFile.flush();
                        outFile.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            ////////////////////////////گالری
            else if (requestCode == 2){
                // Gallery result: the file path is read from the DATA column, the full image is
                // decoded into bitmap at once, and then the crop activity is started.
                Uri selectedImage = data.getData();

                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                c.moveToFirst();

                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                this.bitmap = BitmapFactory.decodeFile(picturePath);
                Log.w("path of image from gallery", picturePath+"");

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setType("image/*");
                intent.setData(selectedImage);
                // Requests a 200x200 square crop written to cropOutput, a new time-stamped file
                // under DCIM, rather than returned inline ("return-data" false). Its result
                // arrives with request code 3.
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.putExtra("circleCrop", "");
                intent.putExtra("return-data",    false   );
                cropOutput = Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory()
                                + "/DCIM/", "image" + new Date().getTime()
                        + ".jpg"));
                intent.putExtra("output", cropOutput);
                startActivityForResult(intent, 3);
            }


            else if (requestCode == 3) {
                // The crop writes to cropOutput and may hand back no URI of its own.
                Uri uri = data != null && data.getData() != null ? data.getData() : cropOutput;
                // The cropped file replaces the full gallery image in bitmap, so the uploaded
                // image is the 200x200 crop whenever the crop result arrives.
                this.bitmap =BitmapFactory.decodeFile((uri).getPath());
                mImageView.setImageBitmap(bitmap );

            }
        }
    }

    ////////////////////////پیام وای فای
    public void payam_wifi(Context c, String titr,String txt,String but,String but1,final boolean check){

        LayoutInflater li = LayoutInflater.from(c);
        View promptsView = li.inflate(R.layout.alertdialog_wifi, null);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(c);

        TextView txt_ = (TextView) promptsView.findViewById(R.id.textView_payam_txt);
        TextView titr_ = (TextView) promptsView.findViewById(R.id.textView_payam_titr);
        Button but_ = (Button) promptsView.findViewById(R.id.button_payam_ok);
        Button but2_ = (Button) promptsView.findViewById(R.id.button_payam_ok2);

        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);

        // An empty but1 hides the retry button, so that dialog can only send the user to settings.
        if (!but1.equals("")){
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        }else{
            but2_.setVisibility(View.GONE);
        }

        alertDialogBuilder.setView(promptsView);
        final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                MainActivity.startWifiSettings(Activity_create_work.this, intent);

                alertDialog.cancel();
            }
        });
        but2_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check){
                    getDastebandi(url_daste);
                }else{
                    onClickInsert();
                }
                alertDialog.cancel();
            }
        });
    }
    /////////////get گرفتن اطلاعات اصناف
    private void get(String Url , int id) {

        String url = Url.toString()+id;
        Log.d ("URL" , url);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET,  url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());
                        // Clears anything still queued as soon as a response arrives, before it is
                        // processed.
                        cancelAllPendingRequests();
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            String result = jsonObj.getString("result");
                            if (result.equals("true")) {

                                // Only element 0 of the "asnaf" array is used, and any further
                                // entries are ignored.
                                JSONObject post = response.optJSONArray("asnaf" ).optJSONObject(0);
                                name.setText(post.optString("name_tejari"));
                                tozihat.setText(post.optString("job"));
                                // username is set before the field text, so the watcher sees
                                // matching text at start 0 and hides the availability label
                                // instead of checking the name.
                                username = post.optString("userasnaf");
                                user.setText(username);
                                matn.setText(post.optString("matn"));
                                telegram.setText(post.optString("telegram"));
                                instagram.setText(post.optString("instagram"));
                                aparat.setText(post.optString("aparat"));
                                web.setText(post.optString("website"));
                                email.setText(post.optString("email"));

                                // A "tick" of "1" also locks the business name, the description
                                // and the category controls. The username field and the location
                                // spinners are locked in every edit-mode load.
                                if (post.optString("tick").equals("1")){
                                    name.setEnabled(false);
                                    tozihat.setEnabled(false);
                                    mAdd.setVisibility(View.GONE);
                                    mDel.setVisibility(View.GONE);
                                }
                                user.setEnabled(false);
                                // The logo path from the server is appended to the host to build
                                // the download URL, and DownloadImageTask is given the preview
                                // view.
                                new DownloadImageTask(mImageView).execute("http://"+MainActivity.Url + post.optString("logo"));

                                mOstan.setVisibility(View.GONE);
                                mShahr.setVisibility(View.GONE);
                                relativeLayout.setVisibility(View.GONE);
                            }else if (result.equals("false")) {

                                String  code_error = jsonObj.getString("code_error");
                                // Code "3" switches the save label away from the edit label, so
                                // onClickSabt checks province and city again. The location
                                // spinners stay visible in this case because they are hidden only
                                // on success.
                                if (code_error.equals("3")){
                                    save.setText("ساخت");
                                    relativeLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(), e.toString()+"خطا در دریافت داده" , Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelAllPendingRequests();
                        // As the profile does, failures 1 to 3 each resend the request.
                        talash = talash + 1;
                        // With talash at 1, 2 or 3 the request is sent again. The fourth failure
                        // makes it 4 and stops the resends, which also leaves the progress overlay
                        // visible.
                        if (talash <= 3) {
                            get(url_asnaf,MainActivity.id_asnaf);
                        }
                        Log.d("Error.Response", error.toString());
                    }
                }
        );
        requestQueue = MainActivity.requestQueue(this, Activity_create_work.class);
        requestQueue.add(getRequest);
    }
}
