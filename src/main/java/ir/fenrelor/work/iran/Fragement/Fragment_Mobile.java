/*
 * Drives a phone-number verification and password login screen. Send posts the number to join.php
 * through join, which stores the returned code in preferences, enables ServiceReceiver, shows the
 * code panel and starts a 60-second countdown. A typed code that equals the stored code sets the
 * TAID preference and routes away through TAID. Login instead posts to Login.php and copies the
 * returned user record into preferences and MainActivity's static fields and menu before routing.
 * The code, sender and layout visibility live in fields shared by these callbacks, and several
 * steps read or write MainActivity statics.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.fenrelor.work.iran.Class.CheckPassword;
import ir.fenrelor.work.iran.Class.JSONParser;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Class.UsMobailNumberFormatter;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.ServiceReceiver.ServiceReceiver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Mobile extends Fragment {
    private EditText Mobail;
    private EditText pass;
    private LinearLayout LayoutCode;
    private LinearLayout LayoutBut;
    private LinearLayout LayoutLogin;
    private TextView text1;
    private TextView text2;
    private TextView txtlogin;
    /**
     * Static, so each new inflation of this fragment overwrites it with the latest view's field.
     */
    public static EditText edt_code;
    private TextView Forgetting;
    private Button Send;
    private Button Taviz;
    private Button Mojadad;
    private Button login;
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    private String url = "http://" + MainActivity.Url + "join.php";
    private int code;
    private String mobail;
    /**
     * Delivery channel sent to join.php; starts at 1 and is flipped between 1 and 2 by the resend
     * button.
     */
    private int sender = 1;
    private String SENDER;
    /**
     * Routing key read by TAID; only the value "webserice" changes where TAID navigates.
     */
    private String Freagment = "Account";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SENDER = "sender";
    private static final String TAG_CODE = "code";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobail_, container, false);
//////Id//////
        if (getArguments() != null) {
            // The default "Account" survives only when the fragment has no arguments bundle;
            // otherwise the bundle's value replaces it.
            Freagment = getArguments().getString("Freagment");
            Log.d("Response", "" + Freagment);
        }

////Find Id/////
        LayoutCode = (LinearLayout) view.findViewById(R.id.linearLayout_code_mobail);
        LayoutBut = (LinearLayout) view.findViewById(R.id.layout_but_code);
        LayoutLogin = (LinearLayout) view.findViewById(R.id.layout_login_app);
        // The code panel starts hidden and is shown only after a successful join response or when
        // the code field already holds four characters.
        LayoutCode.setVisibility(View.GONE);
//////edit text//////
        Mobail = (EditText) view.findViewById(R.id.editText_mobail);
        pass = (EditText) view.findViewById(R.id.editText_pass);
        // CheckPassword and the phone formatter attach their own behaviour to the fields; the
        // formatter holds the EditText through a WeakReference.
        new CheckPassword().formatPass(pass);
        UsMobailNumberFormatter addLineNumberFormatter = new UsMobailNumberFormatter(new WeakReference<EditText>(Mobail));
        Mobail.addTextChangedListener(addLineNumberFormatter);
/////Text////
        text1 = (TextView) view.findViewById(R.id.textView_mobail_1);
        text2 = (TextView) view.findViewById(R.id.textView_mobail_2);
        txtlogin = (TextView) view.findViewById(R.id.textView_txt_login);
        edt_code = (EditText) view.findViewById(R.id.editText_code);
        Forgetting = (TextView) view.findViewById(R.id.textView_Forgetting_login);
////button//////
        Send = (Button) view.findViewById(R.id.button_mobail);//Send Mobail Number
        Taviz = (Button) view.findViewById(R.id.button_mobail_Taghir);// RsetCode
        Mojadad = (Button) view.findViewById(R.id.button_mobail_mojadad);//Send code My Phone 
        login = (Button) view.findViewById(R.id.button_mobail_login);//Login

        // Restores the last code issued by the server so a code typed after the fragment is
        // recreated can still be checked.
        code = new Setting().Prefs_int_Read(getActivity(), "CODE");
        boolean TAID = new Setting().Prefs_Boolean_Read(getActivity(), "TAID");

        // An already verified device skips this screen and is routed on at once.
        if (TAID) {
            TAID("");
        }
        // With four characters already in the code field, the verification panel is shown and the
        // number field is locked, matching the state join leaves behind.
        if (edt_code.getText().toString().trim().length() == 4) {
            LayoutCode.setVisibility(View.VISIBLE);
            LayoutBut.setVisibility(View.GONE);
            Send.setVisibility(View.GONE);
            Mobail.setEnabled(false);
        }
        edt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Compares the typed text as a number with the stored code, e.g. stored 4821
                    // and typed "4821" routes on. An empty or non-numeric field makes parseInt
                    // throw, which the empty catch ignores, so partial or cleared input does
                    // nothing.
                    if (code == Integer.parseInt(s.toString())) {
                        new Setting().Prefs_Boolean_Write(getActivity(), "TAID", true);
                        TAID("");
                    } else if (s.toString().length() == 4) {
                        text1.setText("اعتبار سنجی اشتباه است");
                    }
                } catch (Exception e) {

                }
            }
        });
        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length test counts the raw field text, spaces included; the spaces are
                // removed only when the number is copied to MainActivity.mobail.
                if (Mobail.getText().toString().length() == 13) {
                    String mobail = Mobail.getText().toString();
                    // Accepts the prefix in either ASCII or Persian digits.
                    if (mobail.startsWith("09") || mobail.startsWith("۰۹"))
                        {
                            new Setting().Prefs_String_Write(getActivity(), "MOBAIL", Mobail.getText().toString());
                            MainActivity.mobail = Mobail.getText().toString().replaceAll(" ", "");
                            // The first request always goes out with sender 1; the button is
                            // hidden so the number cannot be sent twice while waiting, and the
                            // error listener in join shows it again.
                            join(getActivity(), "123", MainActivity.mobail, String.valueOf(sender));
                            Send.setVisibility(View.GONE);
                        }else {
                        Toast.makeText(getActivity(), "شماره موبایل نامعتبر است", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getActivity(), "تعداد شماره همراه باید 11 رقمی وارد شود", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Clears the typed code and rebuilds this fragment from scratch through Again.
        Taviz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_code.setText("");
                Again();
            }
        });
        Mojadad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the channel before resending, so the first resend uses 2, the
                // next 1, and so on.
                if (sender == 1) {
                    sender = 2;
                    join(getActivity(), "123", MainActivity.mobail, String.valueOf(sender));
                } else {
                    sender = 1;
                    join(getActivity(), "123", MainActivity.mobail, String.valueOf(sender));
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login();
            }
        });


        Forgetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    //    ///Login////////
    private void Login() {
        // Kept in a field because the anonymous getParams override reads it when Volley builds the
        // request body.
        mobail = Mobail.getText().toString().replace(" ", "");
        String password = pass.getText().toString();
        String url = "http://" + MainActivity.Url + "Login.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    Log.d("jsonObj", response.toString());
                    // Only the exact string "true" counts as success; any other value shows the
                    // server's "error" text under the login form.
                    String result = jsonObj.getString("result");
                    Log.d("result", result);
                    if (result.equals("true")) {
                        // Every profile field is taken from the first element of the "user" array;
                        // a missing key or empty array throws and is only logged by the catch
                        // below.
                        JSONArray jsonarray = jsonObj.getJSONArray("user");
                        String name = jsonarray.getJSONObject(0).getString("name");
                        String email = jsonarray.getJSONObject(0).getString("email");
                        String mobail = jsonarray.getJSONObject(0).getString("mobail");
                        new Setting().Prefs_Boolean_Write(getActivity(), "LOGIN", true);
                        new Setting().Prefs_int_Write(getActivity(), "IDUSER", jsonarray.getJSONObject(0).getInt("id"));
                        new Setting().Prefs_String_Write(getActivity(), "USER", jsonarray.getJSONObject(0).getString("username"));
                        new Setting().Prefs_String_Write(getActivity(), "NAME", name);
                        new Setting().Prefs_String_Write(getActivity(), "MALICOD", jsonarray.getJSONObject(0).getString("codemail"));
                        new Setting().Prefs_String_Write(getActivity(), "PHONE", jsonarray.getJSONObject(0).getString("tel"));
                        // The password is stored as the CheckPassword hash of the field's current
                        // text, not as entered.
                        new Setting().Prefs_String_Write(getActivity(), "PASSWORD", new CheckPassword().hash(pass.getText().toString()));
                        new Setting().Prefs_String_Write(getActivity(), "EMAIL", email);
                        new Setting().Prefs_String_Write(getActivity(), "MOBAIL", mobail);
                        new Setting().Prefs_String_Write(getActivity(), "IMGUSER", jsonarray.getJSONObject(0).getString("images"));
                        new Setting().Prefs_int_Write(getActivity(), "IDASNAF", jsonarray.getJSONObject(0).getInt("idasnaf"));
                        MainActivity.name.setText(name);

                        // The drawer header shows the e-mail, or the mobile number when the e-mail
                        // is empty.
                        if (!email.equals("")) {
                            MainActivity.email.setText(email);
                        } else {
                            MainActivity.email.setText(mobail);

                        }
                        MainActivity.id_customer = jsonarray.getJSONObject(0).getInt("id");
                        MainActivity.mobail = jsonarray.getJSONObject(0).getString("mobail");
                        MainActivity.id_asnaf = jsonarray.getJSONObject(0).getInt("idasnaf");
                        // Relabels the profile menu entry and reveals the work entry so the drawer
                        // reflects the signed-in state.
                        MainActivity.navigationView
                                .getMenu()
                                .findItem(R.id.nav_profile)
                                .setTitle("حساب کاربری");
                        MainActivity.navigationView
                                .getMenu()
                                .findItem(R.id.nav_work)
                                .setVisible(true);
                        // Passing "Login" makes TAID open Fragment_Account instead of
                        // Fragment_user, unless the webserice route applies.
                        TAID("Login");
                    } else {
                        String error = jsonObj.getString("error");
                        txtlogin.setText(error);
                    }

                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobail", mobail);
                params.put("password", password);
                return params;
            }
        };
        RequestQueue requestQueue = MainActivity.requestQueue(getActivity(), Fragment_Mobile.class);
        requestQueue.add(postRequest);
    }

    /**
     * Switches ServiceReceiver on or off in the manifest at runtime without killing the app;
     * DONT_KILL_APP keeps the process alive across the change.
     */
    private void EnableAndDisableBroadcast(Boolean Enable) {
        PackageManager pm = getActivity().getPackageManager();
        ComponentName componentName = new ComponentName(getActivity(), ServiceReceiver.class);

        if (Enable) {
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {

            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            // Disabling also marks SENDER as "No" in preferences, overwriting the value join
            // stored from the server.
            new Setting().Prefs_String_Write(getActivity(), "SENDER", "No");
        }
    }

    /**
     * Leaving verification always disables the receiver first. The webserice route takes priority
     * and replaces fragment1; otherwise fragment2 gets Fragment_Account after a login, or
     * Fragment_user after code verification.
     */
    private void TAID(String makan) {
        EnableAndDisableBroadcast(false);
        Log.d("Freagment", Freagment);
        if (Freagment.equals("webserice")) {
            Log.d("1", Freagment);
            Fragment_porfile_webservice myfragment = new Fragment_porfile_webservice();
            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment1, myfragment);
            fragmentTransaction.commit();
        } else if (makan.equals("Login")) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment2, new Fragment_Account());
            fragmentTransaction.commit();
        } else {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment2, new Fragment_user());
            fragmentTransaction.commit();
        }
    }

    /**
     * Replacing fragment2 with a new instance resets sender to 1, hides the code panel and
     * re-enables the number field, since all of that state is per instance.
     */
    private void Again() {
        EnableAndDisableBroadcast(false);
        Fragment_Mobile myfragment = new Fragment_Mobile();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment2, myfragment);
        fragmentTransaction.commit();


    }

    private void Time() {
        // Counts down 60 seconds in one-second ticks; the resend and change buttons stay hidden
        // until it finishes.
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Converts the remaining seconds into Arabic-script digits character by character,
                // e.g. 45000 ms gives 45, displayed as "۴۵".
                String seconds = String.valueOf(millisUntilFinished / 1000).replaceAll("1", "\u0661").replaceAll("2", "\u0662").replaceAll("3", "\u0663").replaceAll("4", "۴")
                        .replaceAll("5", "۵").replaceAll("6", "۶").replaceAll("7", "۷").replaceAll("8", "۸").replaceAll("9", "۹").replaceAll("0", "۰");
                text2.setText("ثانیه انتظار : " + seconds);
            }

            public void onFinish() {
                // Reveals the button row that join hid, letting the user resend or change the
                // number.
                LayoutBut.setVisibility(View.VISIBLE);
                text2.setText("پایان");
            }
        }.start();
    }

    public void join(final Context context, final String idapp, final String mobail, final String sender) {
        // A new dialog is created on every call and kept in the field so both listeners can
        // dismiss it.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("بررسی شبکه ...");
        pDialog.setCancelable(true);
        pDialog.show();
        String url = "http://" + MainActivity.Url + "join.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    Log.d("jsonObj", response.toString());
                    String result = jsonObj.getString("result");
                    Log.d("jsonObj", result);
                    try {
                        if (result.equals("true")) {
                            // The issued code is kept in the field for the code watcher and
                            // persisted under CODE so a recreated fragment can still verify it.
                            code = jsonObj.getInt("code");
                            Log.d("jsonObj", code + "");
                            new Setting().Prefs_int_Write(getActivity(), "CODE", code);
                            new Setting().Prefs_String_Write(getActivity(), "MESSAGE", jsonObj.getString("message"));
                            new Setting().Prefs_String_Write(getActivity(), "MOBAIL", Mobail.getText().toString());
                            new Setting().Prefs_String_Write(getActivity(), "SENDER", jsonObj.getString("sender"));
                            // Caps the code field at the code's digit count, e.g. code 4821 allows
                            // 4 characters.
                            edt_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(code).length())});
                            // The receiver is enabled only while a code is pending; TAID and Again
                            // turn it off again.
                            EnableAndDisableBroadcast(true);
                            text1.setText(jsonObj.getString("message"));
                            LayoutCode.setVisibility(View.VISIBLE);
                            LayoutBut.setVisibility(View.GONE);
                            LayoutLogin.setVisibility(View.GONE);
                            Send.setVisibility(View.GONE);
                            Mobail.setEnabled(false);
                            // Starts a fresh countdown for every successful response, including
                            // each resend.
                            Time();
                        } else {
                            String error = jsonObj.getString("message");
                            LayoutLogin.setVisibility(View.VISIBLE);
                            txtlogin.setText(error);
                        }
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every response, even an unparseable one, so the progress dialog
                // never stays open once the server answers.
                pDialog.dismiss();

                Log.d("Response", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                pDialog.dismiss();
                // Restores the Send button hidden before the request, so the user can try again
                // after a network failure.
                Send.setVisibility(View.VISIBLE);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The mobile value sent is read from MainActivity.mobail when Volley builds the
                // body, which Send and Login set beforehand.
                params.put("mobail", MainActivity.mobail);
                params.put("idapp", idapp);
                params.put("sender", sender);
                return params;
            }
        };
        // Obtains the shared queue through MainActivity, passing this class as a key, rather than
        // building one per request.
        RequestQueue requestQueue = MainActivity.requestQueue(context, Fragment_Mobile.class);
        requestQueue.add(postRequest);
        Log.d("jsonObj", postRequest.toString());
    }
}
