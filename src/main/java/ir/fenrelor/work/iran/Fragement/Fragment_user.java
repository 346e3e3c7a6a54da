/*
 * Shows a sign-up form, checks its fields as the user types, and posts a new account to the
 * server, then stores the returned user id and profile in preferences and switches to
 * Fragment_Account. Each field's TextWatcher updates an icon or hint and a check_* flag. The
 * submit button re-checks the required fields and calls Insert_user only when every flag is true.
 * Insert_user sends the form, device data and the GPS values read in onCreateView through Volley.
 * CreateUser and NetCheck are AsyncTask routes that post the same form through JSONParser, with
 * NetCheck starting CreateUser after a connectivity probe. The GPS tracker started in onCreateView
 * is stopped on submit or in onDestroyView.
 */
package ir.fenrelor.work.iran.Fragement;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.fenrelor.work.iran.Class.CheckPassword;
import ir.fenrelor.work.iran.Class.Class_CodeMeli;
import ir.fenrelor.work.iran.Class.IP_internet;
import ir.fenrelor.work.iran.Class.JSONParser;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Class.UsMobailNumberFormatter;
import ir.fenrelor.work.iran.Class.UserNameEmpty;
import ir.fenrelor.work.iran.Class.isValidEmail;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.ServiceReceiver.GPSTracker;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lives in the container R.id.fragment2: both the back button and a successful sign-up replace it
 * there.
 */
public class Fragment_user extends Fragment {

    private Button back,sabt;
    private EditText username,malicode,name,pass,phone,email;
    private TextView check;
    /**
     * Gate for submission. email and melicode start true because those fields are optional and
     * stay true when empty. pass and name start false until typed or checked on submit. check_user
     * starts true and no code in this class changes it.
     */
    private boolean check_user=true,check_email=true,check_pass=false,check_melicode=true,check_name=false;


    // Progress Dialog
    private ProgressDialog pDialog;
    /**
     * Used by CreateUser to post its JSON body.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Built once when the fragment is created, so MainActivity.Url must already be set then.
     * CreateUser appends a fixed value after the mobail= query key.
     */
    private String url = "http://"+MainActivity.Url+"insert_user.php?mobail=";



    // JSON element ids from repsonse of php script:
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * Written by CreateUser.doInBackground and read in its onPostExecute, which AsyncTask runs
     * after the background step finishes.
     */
    int iduser;

    /**
     * Read from the MOBAIL preference in onCreateView. It is sent with the form and shown in the
     * drawer header when no email is given.
     */
    private String mobail;

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // The position is read once here. Later readings are not taken, so these stored values are
        // what Insert_user sends.
        gps = new GPSTracker(getActivity());
        gps_lat = gps.getLatitude(); // returns latitude
        gps_lon = gps.getLongitude(); // returns longitude

        mobail = new Setting().Prefs_String_Read(getActivity(),"MOBAIL");

        TextView usernameStatus = (TextView) view.findViewById(R.id.textView3);
        usernameStatus.setTypeface(MainActivity.FontRegular);

        username = (EditText)view.findViewById(R.id.editText123);
        name = (EditText)view.findViewById(R.id.editText_name);
        malicode = (EditText)view.findViewById(R.id.editText_melicode);
        phone = (EditText)view.findViewById(R.id.editText_tel);
        // The field is passed through a WeakReference, so the formatter's hold on it does not by
        // itself keep the view alive.
        UsMobailNumberFormatter addLineNumberFormatter = new UsMobailNumberFormatter(new WeakReference<EditText>(phone));
        phone.addTextChangedListener(addLineNumberFormatter);

        email = (EditText)view.findViewById(R.id.editText_email);

        back = (Button)view.findViewById(R.id.button_user_back);
        sabt = (Button)view.findViewById(R.id.button_user_sabt);

        pass = (EditText)view.findViewById(R.id.editText_pass);
        new CheckPassword().formatPass(pass);
        check = (TextView)view.findViewById(R.id.textView_check_pass);

        final ImageView mImgCheck = (ImageView)view.findViewById(R.id.imageView1234);
        final ImageView imemail = (ImageView)view.findViewById(R.id.imageView_email);

        malicode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Class_CodeMeli.Calculate returns a code that MeliCheck maps to an icon and a
                    // flag. If it throws, the exception is printed and check_melicode keeps its
                    // previous value.
                    final int res = new Class_CodeMeli().Calculate(charSequence);
                    MeliCheck(mImgCheck, res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after onTextChanged for the same edit, so an empty field resets the flag to
                // true even when MeliCheck has just set it false. This keeps the field optional.
                if (editable.toString().equals("")) {
                    check_melicode = true;
                }
            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The icon follows the validity test alone; the flag is set separately below.
                    Check(imemail, new isValidEmail().isValid(editable.toString()));

                    if (new isValidEmail().isValid(editable.toString())) {
                        check_email = true;
                    } else {
                        check_email = false;
                    }
                    // Checked last so that an empty field, which makes email optional, overrides
                    // the false from the validity test.
                    if (editable.toString().equals("")) {
                        check_email = true;
                    }
                } catch (Exception e) {
                    Log.d("email", e.toString() + this);
                }
            }
        });
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        // CheckPassword.Number's score is drawn against this maximum of 5; ProgressBar clamps
        // values outside 0 to 5.
        progressBar.setMax(5);
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Called on every keystroke with the current text. Its result is not read here,
                // and check_user is not changed.
                new UserNameEmpty().setUser(getActivity(), charSequence.toString(), 5, usernameStatus);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!pass.getText().toString().equals("")) {
                    String password = pass.getText().toString();
                    // Rejects a password that contains the username. With username abc and
                    // password xabc12, the contains test is true, so pass takes focus and shows an
                    // error. The length test stops an empty username from matching every password,
                    // since every string contains the empty string.
                    if (username.length() > 0 && password.contains(username.getText().toString() + "")) {
                        pass.requestFocus();
                        pass.setError("نمی توان نام کاربری در رمز عبور استفاده کنید");
                    }
                }
            }
        });

        pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Requires strictly more than 4 characters: abcd (4) leaves the flag false, while
                // abcde (5) sets it true.
                if (charSequence.length() > 4) {
                    check_pass = true;
                }
                else {
                    check_pass = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String password = editable.toString();

                // Runs after each change once the text is final. The strength text, colour and bar
                // all come from the same password string.
                new CheckPassword().maxLengthofYourEditText(editable, 15);
                check.setText(new CheckPassword().Text(password));
                check.setTextColor(new CheckPassword().Color(password));
                progressBar.setProgress(new CheckPassword().Number(password));

                new CheckPassword().Error(pass, username, "نمی توان نام کاربری در رمز عبور استفاده کنید");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the LOGIN, CODE and TAID preferences before returning to Fragment_Mobile
                // in the same container.
                new Setting().Prefs_Boolean_Write(getActivity(),"LOGIN",false);
                new Setting().Prefs_int_Write(getActivity(),"CODE",0);
                new Setting().Prefs_Boolean_Write(getActivity(),"TAID",false);

                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.fragment2,new Fragment_Mobile());
                fragmentTransaction.commit();
            }
        });

        sabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the tracker only when both coordinates are non-zero. With a zero
                // coordinate it keeps running until onDestroyView stops it.
                if(gps_lat!=0 && gps_lon!=0) {
                    gps.stopUsingGPS();
                }

                // Optional fields only show an error here; a false check_melicode or check_email
                // still blocks the submit below.
                if (!check_melicode) {
                    malicode.setError("کد ملی وارد اشتباه است (اختیاری)");
                }
                if (!check_pass) {
                    if (pass.getText().length() == 0) {
                        pass.setError("این گزینه الزامی است");
                    }
                    // Re-tests the length on submit: 5 or more characters sets check_pass, so the
                    // submit below can proceed.
                    if (pass.getText().length() <= 4) {
                        pass.setError("کلمه عبور باید بیشتر از 4 کارکتر باشد");
                    } else {
                        check_pass = true;
                    }
                }
                if (!check_email) {
                    email.setError("فرمت اشتباه است (اختیاری)");
                }
                // Name is required. An empty name always blocks submission, but whitespace-only
                // text passes because only the empty string is tested.
                if (name.getText().toString().equals("")) {
                    check_name = false;
                    name.setError("این گزینه الزامی است");
                } else {
                    check_name = true;
                }

                // All five flags must be true. The values are read from the fields at click time
                // and passed to Insert_user.
                if (check_melicode && check_user && check_pass && check_email && check_name) {
                    Insert_user(getActivity(),mobail,username.getText().toString(),pass.getText().toString(),
                            name.getText().toString(),malicode.getText().toString(),
                            phone.getText().toString(),email.getText().toString());
                }
            }
        });
        return view;
    }
    /**
     * Maps Calculate's result to an icon and flag. 0 shows the check icon and accepts, 1 shows the
     * close icon, and any other value shows the second close icon; both non-zero cases reject.
     */
    private void MeliCheck(ImageView img,int code)
    {
        if(code == 0) {
            img.setBackgroundResource(R.drawable.ic_checkbox_marked_circle_outline);
            check_melicode = true;
        }
        else if(code == 1) {
            img.setBackgroundResource(R.drawable.ic_close_circle_outline);
            check_melicode = false;
        }
        else {
            img.setBackgroundResource(R.drawable.ic_close_circle_outline2);
            check_melicode = false;
        }
    }
    /**
     * Sets only the icon; the caller sets the email flag.
     */
    private void Check(ImageView img,Boolean valid)
    {
        if(valid)
            img.setBackgroundResource(R.drawable.ic_checkbox_marked_circle_outline);
        else
            img.setBackgroundResource(R.drawable.ic_close_circle_outline);
    }
    /**
     * Posts the form through JSONParser as a single jsonUP field holding a JSON object. The
     * background step returns the server's user id as a string, or null on failure.
     */
    class CreateUser extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the fragment field pDialog, which onPostExecute dismisses.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("در حال ارسال اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String userId = null;

            try {
                JSONObject jsonUP = new JSONObject();
                jsonUP.put("username", username.getText().toString());
                jsonUP.put("password", pass.getText().toString());
                jsonUP.put("name", name.getText().toString());
                jsonUP.put("phone", phone.getText().toString());
                jsonUP.put("mailcode", malicode.getText().toString());
                jsonUP.put("email", email.getText().toString());

                // Device fields come from IP_internet; ip, ostan and shahr are sent as empty
                // strings.
                jsonUP.put("simserialnumber",new IP_internet().getSimSerialNumber(getActivity()));
                jsonUP.put("deviceid",new IP_internet().getDeviceId(getActivity()));
                jsonUP.put("devicename",IP_internet.getDeviceName());

                jsonUP.put("ip", "");
                jsonUP.put("ostan", "");
                jsonUP.put("shahr", "");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("jsonUP", jsonUP.toString()));
                Log.d("request!", "starting");
                JSONObject json = jsonParser.makeHttpRequest(url + "09000000000",
                        "POST", params);
                // checking  log for json response
                Log.d("Login attempt", json.toString());
                final String result = json.getString("result");
                Log.d("result", result);

                // result is compared with the string true. On any other value iduser is still read
                // but userId stays null, so onPostExecute treats it as a failure.
                if (result.equals("true")) {
                    Log.d("User Created!", json.toString());
                    iduser = json.getInt("iduser");
                    userId = json.getString("iduser");

                } else {
                    Log.d("Login Failure!", json.getString("message"));
                    iduser = json.getInt("iduser");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            // null here means a result other than true, a JSON error or any other exception, since
            // every catch falls through to this return.
            return userId;
        }
        @Override
        protected void onPostExecute(String userId) {
            // dismiss the dialog
            pDialog.dismiss();

            // A null id, from any failure, shows a network-error toast and leaves preferences
            // unchanged.
            if (userId == null) {
                Toast.makeText(getActivity(), "Error in Network Connection ",Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Stores the session. The id comes from the iduser field set in the background
                    // step, the password is written only as CheckPassword.hash output, and ostan
                    // and shahr are blanked.
                    new Setting().Prefs_Boolean_Write(getActivity(), "LOGIN", true);
                    new Setting().Prefs_int_Write(getActivity(), "IDUSER", iduser);
                    new Setting().Prefs_String_Write(getActivity(), "USER", username.getText().toString());
                    new Setting().Prefs_String_Write(getActivity(), "NAME", name.getText().toString());
                    new Setting().Prefs_String_Write(getActivity(), "MALICOD", malicode.getText().toString());
                    new Setting().Prefs_String_Write(getActivity(), "OSTAN", "");
                    new Setting().Prefs_String_Write(getActivity(), "SHAHR", "");
                    new Setting().Prefs_String_Write(getActivity(), "PHONE", phone.getText().toString());
                    new Setting().Prefs_String_Write(getActivity(), "PASSWORD", new CheckPassword().hash(pass.getText().toString()));
                    new Setting().Prefs_String_Write(getActivity(), "EMAIL", email.getText().toString());


                    MainActivity.name.setText(name.getText().toString());
                    // The drawer header shows the email if one was given, otherwise the mobail
                    // value.
                    if(!email.getText().toString().equals("")) {
                        MainActivity.email.setText(email.getText().toString());
                    } else {
                        MainActivity.email.setText(mobail);
                    }

                    Fragment_Account myfragment = new Fragment_Account();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment2, myfragment);
                    fragmentTransaction.commit();

                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Stops the tracker whenever the view goes away, covering the case where submit did not stop
     * it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gps.stopUsingGPS();
    }

    private GPSTracker gps;
    /**
     * Captured once in onCreateView. Insert_user sends them as text, so a zero value goes out as
     * 0.0.
     */
    private double gps_lat,gps_lon;
    /**
     * Checks for a live connection before running CreateUser. It needs a connected active network
     * plus an HTTP 200 from a fixed URL within a 3000 ms connect timeout.
     */
    private class NetCheck extends AsyncTask<String, String, Boolean> {
        private ProgressDialog nDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nDialog = new ProgressDialog(getActivity());
            nDialog.setTitle("شبکه");
            nDialog.setMessage("ارتباط..");
            nDialog.setIndeterminate(false);
            nDialog.setCancelable(true);
            nDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... args){
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Without a connected active network, the probe is skipped and false is returned.
            // Exceptions from the request also fall through to false.
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    URL url = new URL("http://googel.com");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    // Only status 200 counts as connected; any other final status returns false.
                    if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return true;
                    }else {
                        return false;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        @Override
        protected void onPostExecute(Boolean th){

            // Both branches dismiss the dialog. Only success starts CreateUser, on the main thread
            // as AsyncTask.execute requires.
            if(th) {
                nDialog.dismiss();
                new CreateUser().execute();
            }
            else {
                nDialog.dismiss();
                Toast.makeText(getActivity(), "شبکه اینترنت در دسترس نیست", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the form with Volley and handles the reply on the main thread, showing a dialog until
     * either listener dismisses it. The parameters shadow the fields of the same names, so
     * getParams and the listener use the values passed in at submit.
     */
    public  void Insert_user(
            final Context context,final String mobail,final String username,final String password ,final String name,
            final String mailcode,final String phone,final String email) {
        // Not cancelable (the last argument is false), so the user waits for either a response or
        // a Volley error.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "ارسال اطلاعات...", "لطفا منتظر بمانیید...", false, false);
        String url = "http://"+MainActivity.Url+"insert_user.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final JSONObject jsonObj = new JSONObject(response.toString());
                            Log.d("jsonObj", response.toString());

                            final String result = jsonObj.getString("result");
                            // On result true, the session is saved, the drawer's profile item is
                            // retitled, the work item is shown, and fragment2 switches to
                            // Fragment_Account. Otherwise the server's error text is shown as a
                            // toast.
                            if (result.equals("true")) {

                                new Setting().Prefs_Boolean_Write(context,"LOGIN",true);
                                new Setting().Prefs_int_Write(context,"IDUSER",jsonObj.getInt("iduser"));
                                new Setting().Prefs_String_Write(context,"USER",username);
                                new Setting().Prefs_String_Write(context,"NAME",name);
                                new Setting().Prefs_String_Write(context,"MALICOD",mailcode);
                                new Setting().Prefs_String_Write(context,"PHONE",phone);
                                new Setting().Prefs_String_Write(context,"PASSWORD",new CheckPassword().hash(password));
                                new Setting().Prefs_String_Write(context,"EMAIL",email);

                                MainActivity.navigationView.getMenu().findItem(R.id.nav_profile).setTitle("حساب کاربری");
                                MainActivity.navigationView.getMenu().findItem(R.id.nav_work).setVisible(true);

                                // id_customer is a static in MainActivity, updated alongside the
                                // IDUSER preference from the same iduser field.
                                MainActivity.id_customer = jsonObj.getInt("iduser");
                                MainActivity.name.setText(name);
                                if(!email.equals("")) {
                                    MainActivity.email.setText(email);
                                } else {
                                    MainActivity.email.setText(mobail);
                                }

                                FragmentManager fm = getFragmentManager();
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                fragmentTransaction.replace(R.id.fragment2,new Fragment_Account());
                                fragmentTransaction.commit();

                            }
                            else {
                                final String error = jsonObj.getString("error");
                                Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both the success path and the JSON-error path, since the
                        // JSONException is caught above.
                        loading.dismiss();
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // Network and HTTP errors are only logged before the dialog closes; no
                        // message is shown to the user.
                        Log.d("Error.Response", error.toString());
                        loading.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobail", mobail.replace(" ",""));
                params.put("username", username);
                params.put("password", password);
                params.put("name", name);
                params.put("mailcode", mailcode);
                params.put("phone", phone.replace(" ",""));
                params.put("email", email);
                params.put("simserialnumber",new IP_internet().getSimSerialNumber(getActivity()));
                params.put("deviceid",new IP_internet().getDeviceId(getActivity()));
                params.put("devicename",IP_internet.getDeviceName());
                // These are the values captured in onCreateView, sent as decimal text such as 0.0.
                params.put("gps_lat", gps_lat + "");
                params.put("gps_lon", gps_lon + "");
                return params;
            }
        };
        // The queue comes from MainActivity.requestQueue with this class as the second argument.
        // Adding the request starts it asynchronously, so Insert_user returns before any response
        // arrives.
        final RequestQueue requestQueue = MainActivity.requestQueue(context, Fragment_user.class);
        requestQueue.add(postRequest);
        Log.d("jsonObj", postRequest.toString());
    }

}
