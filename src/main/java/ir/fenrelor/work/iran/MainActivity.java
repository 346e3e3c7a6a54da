/*
 * Hosts the main screen: a navigation drawer whose items swap fragments into R.id.fragment2 or
 * open other screens, plus option-menu actions and several dialogs. onCreate loads fonts and
 * stored user preferences into public static fields that other classes read, shows the sign-in
 * state in the drawer, and opens Fragment_Home. The static makan records the current drawer
 * section, and onBackPressed uses it to go back to home before the default back handling. The
 * static helpers titleShahr, startWifiSettings and requestQueue serve other screens, and
 * titleShahr needs navigationView to be set by onCreate first.
 */
package ir.fenrelor.work.iran;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.fenrelor.work.iran.AlertDialog.Ostan;
import ir.fenrelor.work.iran.AlertDialog.Update_app;
import ir.fenrelor.work.iran.Asnaf.AdressActivity;
import ir.fenrelor.work.iran.Class.CheckPassword;
import ir.fenrelor.work.iran.Class.Search.ListViewAdapter;
import ir.fenrelor.work.iran.Class.Search.WorldPopulation;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Class.StatesCity;
import ir.fenrelor.work.iran.Class.backButtonHandler;
import ir.fenrelor.work.iran.Class.newUpdate;
import ir.fenrelor.work.iran.Class.share;
import ir.fenrelor.work.iran.Fragement.Fragment_Account;
import ir.fenrelor.work.iran.Fragement.Fragment_Home;
import ir.fenrelor.work.iran.Fragement.Fragment_Mobile;
import ir.fenrelor.work.iran.Fragement.Fragment_groupOnlain;
import ir.fenrelor.work.iran.Fragement.Fragment_search;
import ir.fenrelor.work.iran.Service.Notification;
import ir.fenrelor.work.iran.ServiceReceiver.GPSTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    /**
     * Current drawer section, set by onNavigationItemSelected: 0 home, 1 group, 2 search, 5
     * manage, 6 share, 7 province, 9 profile, 10 about, 11 create work. fragment() maps it back to
     * a screen, and onBackPressed resets it to 0.
     */
    public static int makan = 0;
    public static ProgressBar mail_ProgressBar;
    /**
     * id_customer 0 means no stored user, and onCreate then hides nav_work. A nonzero
     * id_daste_asli makes back return to home even when makan is 0.
     */
    public static int id_customer = 0, id_asnaf = 0, id_daste_asli = 0, daste_1 = 0, daste_2 = 0, daste_3 = 0;
    public static String daste_asli;
    /**
     * Shared by every dialog in this class. Each dialog method overwrites it, and the click
     * handlers cancel whatever it refers to when they run.
     */
    public static AlertDialog alertDialog;
    public static ImageView pic;
    /**
     * Views from the drawer header, held statically so other classes can update them. They stay
     * null until onCreate has run.
     */
    public static TextView name, email;
    public static String mobail, daste1, daste2, daste3;
    public static NavigationView navigationView;
    public static boolean OstanYaShahr = true;
    public static String Url = "townlink.example/webservice/";
    /**
     * Filled by shahr() with the province list and handed to the Ostan dialog from the nav_shahr
     * item.
     */
    ListViewAdapter adapter;
    private Menu menu;
    private boolean inBed = false;
    /**
     * Loaded from assets in onCreate and shared statically for other classes to apply.
     */
    public static Typeface FontLight, FontRegular, FontBold;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // An exception at any step ends setup at that step. The empty catch at the end swallows it,
       // so later steps such as the drawer listener may not be set.
       try {
           setContentView(R.layout.activity_main);
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           Toolbar toolbar = findViewById(R.id.toolbar);
           setSupportActionBar(toolbar);
           FontLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_Light.ttf");
           FontRegular = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_Medium.ttf");
           FontBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_Bold.ttf");
           navigationView = findViewById(R.id.nav_view);
           View header = navigationView.getHeaderView(0);
           // navigationView must be assigned before titleShahr(this) below, because that static
           // method reads it.
           mail_ProgressBar = findViewById(R.id.progress_bar_mail);

           pic = (ImageView) header.findViewById(R.id.imageView2);
           name = (TextView) header.findViewById(R.id.textView_name_menu);
           email = (TextView) header.findViewById(R.id.textView_email_menu);
           name.setText(new Setting().Prefs_String_Read(MainActivity.this, "NAME"));
           id_customer = new Setting().Prefs_int_Read(MainActivity.this, "IDUSER");
           mobail = new Setting().Prefs_String_Read(MainActivity.this, "MOBAIL");
           id_asnaf = new Setting().Prefs_int_Read(MainActivity.this, "IDASNAF");
           titleShahr(this);


           // Shows the stored email, or the mobile number when the EMAIL preference is empty.
           if (!new Setting().Prefs_String_Read(MainActivity.this, "EMAIL").equals("")) {
               email.setText(new Setting().Prefs_String_Read(MainActivity.this, "EMAIL"));
           } else {
               email.setText(mobail);
           }
           // With no stored user id, the create-work item is hidden and the profile item is titled
           // as a sign-in entry.
           if (id_customer == 0) {
               navigationView.getMenu().findItem(R.id.nav_work).setVisible(false);
               navigationView.getMenu().findItem(R.id.nav_profile).setTitle("ورود به حساب کاربری");
           } else {
               navigationView.getMenu().findItem(R.id.nav_work).setVisible(true);
               navigationView.getMenu().findItem(R.id.nav_profile).setTitle("حساب کاربری");
           }

           myfragment(new Fragment_Home());
           DrawerLayout drawer = findViewById(R.id.drawer_layout);
           ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
           drawer.setDrawerListener(toggle);
           toggle.syncState();
           navigationView.setNavigationItemSelectedListener(this);
           pic.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               }
           });
           // Starts the Notification service on every onCreate.
           startService(new Intent(this, Notification.class));

           new Update_app(this);
       }catch (Exception r){}
    }

    /**
     * Gives the position of the first element equal to stringToFind, using List.indexOf and so
     * equals(), or -1 for a null or empty array or no match. For example, {"a","b"} with "b" gives
     * 1.
     */
    public static int getIndexOfItemInArray(final String[] stringArray, final String stringToFind) {
        try {
            if (stringArray != null && stringArray.length > 0) {
                final List<String> stringList = new ArrayList<>(Arrays.asList(stringArray));
                int i = stringList.indexOf(stringToFind);
                stringList.clear();
                return i;
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Back steps in this order: an open drawer is closed first; otherwise, if a non-home section
     * or a main category is set, makan returns to 0 and home is shown; only on home does
     * backButtonHandler decide. id_daste_asli is not reset here.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (makan != 0 || id_daste_asli != 0) {
                makan = 0;
                myfragment(new Fragment_Home());
            } else {
                new backButtonHandler().backButtonHandler(MainActivity.this);
            }
        }catch (Exception x){restartActivity();}
    }
    /**
     * Reuses the current intent, so its extras survive the restart. The old instance finishes
     * before the new one starts.
     */
    public void restartActivity(){
        Intent mIntent = getIntent();
        finish();
        startActivity(mIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the options menu shown on every prepare.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Support and user-address items return true directly. The app-update item shows the newUpdate
     * dialog and then falls through to super, whose result is returned like any other item's.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isCall = true;
        if (id == R.id.action_support) {
            support();
        } else if (id == R.id.action_user) {
            Intent intent = new Intent(this, AdressActivity.class);
            startActivity(intent);
        } else {
            if (id == R.id.action_app) {
                String titr = "Townlink", txtnew = "کم کردن حجم نرم افزار \n ابدیت خودکار \n سرعت بخشیدن به دریافت اطلاعات", vir = "نسخه 1.2";
                String url="http://updates.example/";
                new newUpdate(MainActivity.this,titr,txtnew,vir,url);
            }
            isCall = super.onOptionsItemSelected(item);
        }

        return isCall;
    }

    /**
     * Sets makan for each section and shows its fragment or screen. nav_alaghemandi and nav_chat
     * leave makan unchanged. The drawer is always closed, and returning true marks the item as
     * selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            makan = 0;
            myfragment(new Fragment_Home());
        } else if (id == R.id.nav_camera) {
            makan = 1;
            myfragment(new Fragment_groupOnlain());
        } else if (id == R.id.nav_search) {
            makan = 2;
            myfragment(new Fragment_search());
        } else if (id == R.id.nav_manage) {
            makan = 5;
        } else if (id == R.id.nav_share) {
            makan = 6;
            new share().shareApplication_name(MainActivity.this, "Townlink");
        } else if (id == R.id.nav_shahr) {
            makan = 7;
            new Ostan(MainActivity.this, adapter);
        } else if (id == R.id.nav_alaghemandi) {
        } else if (id == R.id.nav_profile) {
            makan = 9;
            // The LOGIN preference decides between the account fragment and Fragment_Mobile. Both
            // go into R.id.fragment2, the same container myfragment uses.
            if (new Setting().Prefs_Boolean_Read(MainActivity.this, "LOGIN")) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.fragment2, new Fragment_Account());
                fragmentTransaction.commit();
            } else {
                myfragment(new Fragment_Mobile());
            }
        } else if (id == R.id.nav_about) {
            makan = 10;
        } else if (id == R.id.nav_work) {
            makan = 11;
            Intent intent = new Intent(this, Activity_create_work.class);
            startActivity(intent);
        } else if (id == R.id.nav_chat) {
            Intent intent = new Intent(this, ActivityChat.class);
            startActivity(intent);
        }
        Log.d("makan" + this, makan + "");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Rebuilds the screen for the current makan. Sections 5 and 7 do nothing, 6 opens the share
     * sheet again, and any other value, such as 9, 10 or 11, falls back to home.
     */
    public void fragment() {

        if (makan == 0) {
            myfragment(new Fragment_Home());
        } else if (makan == 1) {
            myfragment(new Fragment_groupOnlain());
        } else if (makan == 2) {
            myfragment(new Fragment_search());
        } else if (makan == 5) {

        } else if (makan == 6) {
            new share().shareApplication_name(MainActivity.this, "Townlink");
        } else if (makan == 7) {

        } else {
            myfragment(new Fragment_Home());
        }
    }

    /**
     * Replaces whatever is in R.id.fragment2 without adding to the back stack, so system back
     * never pops fragments and onBackPressed handles going home. Committing after the activity
     * state is saved throws IllegalStateException.
     */
    public void myfragment(Fragment myfragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.replace(R.id.fragment2, myfragment);
        fragmentTransaction.commit();
    }

    /**
     * Sets the nav_shahr title; the province picker calls it again after a pick.
     */
    public static void titleShahr(Context context) {
        String shahr = new Setting().Prefs_String_Read(context, "SHAHR");
        String mOstan = new Setting().Prefs_String_Read(context, "OSTAN");
        // An empty OSTAN shows the prompt title, the all-provinces label is shown alone, and any
        // other province is shown with its city. For example, OSTAN "A" and SHAHR "B" give "A ,
        // B".
        if (mOstan.equals("")) {
            shahr = "انتخاب استان";
            navigationView.getMenu().findItem(R.id.nav_shahr).setTitle(shahr);
        } else if (mOstan.equals("تمامی استان ها")) {
            navigationView.getMenu().findItem(R.id.nav_shahr).setTitle(mOstan);
        } else {
            navigationView.getMenu().findItem(R.id.nav_shahr).setTitle(mOstan + " , " + shahr);
        }
    }

    /**
     * Starts the Settings app's explicit Wi-Fi screen that the retry dialogs build; where a device
     * lacks it, the public Wi-Fi settings action opens instead.
     */
    public static void startWifiSettings(Context context, Intent wifiSettings) {
        try {
            context.startActivity(wifiSettings);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Keyed by caller class. Entries are added but never removed here, so each queue lives as long
     * as the process.
     */
    private static final Map<Class<?>, RequestQueue> requestQueues = new HashMap<>();

    /**
     * The Volley queue of one caller class, made once on the application context, so a call
     * starts no threads of its own and holds no screen; a caller's cancelAll reaches only the
     * requests of its own class.
     */
    public static synchronized RequestQueue requestQueue(Context context, Class<?> caller) {
        RequestQueue queue = requestQueues.get(caller);
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
            requestQueues.put(caller, queue);
        }
        return queue;
    }

    /**
     * Builds the province picker dialog from StatesCity and marks the entry that matches the GPS
     * locality.
     */
    private void shahr() {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.city, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        final ListView listview = (ListView) promptsView.findViewById(R.id.listview_city);
        StatesCity states = new StatesCity(this);
        // Ostan() is called twice, and count from the first call sizes the loop, so both calls
        // must return arrays of equal length.
        int count = states.Ostan().length;
        String[] values = states.Ostan();
        // Entry 0 is overwritten with the all-provinces label before the locality lookup, so a
        // locality equal to the original first entry no longer matches.
        values[0] = "تمامی استان ها";
        // This local array shadows the static makan field. Each slot holds a label, and only the
        // slot at the matched index gets the you-are-here text; the rest stay null.
        String[] makan = new String[count];
        GPSTracker tracker = new GPSTracker(this);
        String locality = tracker.getLocality();
        // The index is -1 when the locality is not in the list, so no slot gets the label. If the
        // locality equals values[3], only makan[3] gets it.
        int indexNum = getIndexOfItemInArray(values, locality);
        ArrayList<WorldPopulation> arraylist = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (indexNum == i) {
                makan[i] = "(شما اینجا هستید)";
            }
            WorldPopulation wp = new WorldPopulation(makan[i], values[i], values[i], i);
            arraylist.add(wp);
        }
        adapter = new ListViewAdapter(this, arraylist);
        listview.setAdapter(adapter);
        EditText edit = (EditText) promptsView.findViewById(R.id.saerch_city);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercases the typed text with the default locale, then filters the adapter
                // again on every change.
                String text = s.toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
    }

    private void support() {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_online_support, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        EditText editName = (EditText) promptsView.findViewById(R.id.online_name);
        EditText edittel = (EditText) promptsView.findViewById(R.id.online_tell);
        EditText editcoment = (EditText) promptsView.findViewById(R.id.online_comment);
        TextView cancel = (TextView) promptsView.findViewById(R.id.cancel), ersal = (TextView) promptsView.findViewById(R.id.ersal);
        alertDialogBuilder.setView(promptsView);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        ersal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        // The dialog is assigned after the listeners are set but before any click. Because the
        // listeners read the static alertDialog at click time, they cancel this dialog.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void Login() {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.alertdialog_login, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        EditText editName = (EditText) promptsView.findViewById(R.id.input_user);
        EditText editPass = (EditText) promptsView.findViewById(R.id.input_password);
        TextView signup = (TextView) promptsView.findViewById(R.id.link_signup), repeat = (TextView) promptsView.findViewById(R.id.link_repeat);
        // formatPass is applied to the password field before the dialog is shown.
        new CheckPassword().formatPass(editPass);
        alertDialogBuilder.setView(promptsView);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up switches the main content to Fragment_Mobile, then closes the dialog.
                myfragment(new Fragment_Mobile());
                alertDialog.cancel();
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
