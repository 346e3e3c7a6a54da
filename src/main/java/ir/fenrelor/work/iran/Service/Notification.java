/*
 * Runs as a started service that polls the server every ten seconds and turns the reply into a
 * system notification. onCreate fixes the user id and app version code that go into the query. A
 * background thread sleeps and then posts each poll to a main-thread Handler, which calls get()
 * only while NetworkReceiver.network is true. get() sends a Volley GET, and the sender field tells
 * the callback whether the reply answers a poll or an acknowledgement. For a poll, the first
 * notification entry has its picture fetched on a separate thread, Notification() shows it, and a
 * second request acknowledges it.
 */
package ir.fenrelor.work.iran.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.fenrelor.work.iran.Class.IP_internet;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Class.newUpdate;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.ServiceReceiver.NetworkReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notification extends Service {

    /**
     * Set to 1 before each poll and to 2 just before the acknowledgement request, so the shared
     * onResponse callback knows which reply it is reading. Both writes happen on the main thread.
     */
    private int sender = 1;
    private int version;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;

    private RequestQueue mRequestQueue;
    private String id_user;
    private String url = "http://" + MainActivity.Url + "notification";

    /**
     * Fixed id, so each picture or big-text notification replaces the one shown before it.
     * displayNotificationText2 posts under id 0 instead, so its notifications and these do not
     * replace each other.
     */
    private int notificationID = 100;
    /**
     * Written by onDestroy on the main thread and read by the polling thread; volatile makes the
     * false value visible so the loop ends.
     */
    private volatile boolean polling = true;
    Bitmap remote_picture = null;



    /**
     * Chooses the notification style. A non-null picture uses the big-picture layout. Without one,
     * API 19 (KitKat) and above get the plain text version with sound that opens Profile2Activity
     * directly, and older versions get the big-text version. It is called from a background
     * thread, and any exception is only logged.
     */
    public void Notification(String Title,String TitlePicture,String Detils,String Detilspicture
            ,String Text, Bitmap Pic,String dastor,String farman){
        try {
            if(Pic!=null)
                displayNotificationPicture(Notification.this, Title,TitlePicture,Detils,Detilspicture,Pic);
            else {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                    displayNotificationText2(Notification.this, Title, Detils, dastor, farman);
                else
                    displayNotificationText(Notification.this, Title, TitlePicture, Detils, Detilspicture, Text, dastor, farman);
            }
        }catch (Exception e){Log.i("Exception",e.toString()+" "+toString());}

    }


    /**
     * Returns the same intent. Only when dastor is 1 does it add the int extra "strID" with the
     * value 1; otherwise the intent is unchanged.
     */
    public static Intent setDastor(Intent intent, int dastor, String farman ){
        if(dastor==1)
            intent.putExtra("strID", dastor);
        return intent;
    }
    public static Intent createIntent(int Daste, String faman) {

        return null;
    }

    public void UpdateApp(String Title,String Detils,String Text,String Url){
        new newUpdate(this,Title, Detils, Text,Url);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("onCreate", "notification");

        // A logged-in user is identified by the stored int IDUSER, e.g. "42". Otherwise "@" plus
        // the device id is used, and since a stringified int never starts with "@", the two kinds
        // cannot collide in the query.
        if (new Setting().Prefs_Boolean_Read(this,"LOGIN")) {
            id_user =(""+new Setting().Prefs_int_Read(Notification.this,"IDUSER"));
        } else {
            id_user="@"+new IP_internet(). getDeviceId(Notification.this);
        }
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The package's versionCode is sent with every poll.
        version =  pInfo.versionCode;
        // onCreate runs on the main thread, so this Handler posts there. As a result, get() and
        // every access to sender happen on the main thread, while the worker thread only sleeps.
        final Handler mHandler = new Handler();
        // Polls the server for new notifications every 10 seconds until the service is destroyed
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (polling) {
                    try {
                        // Sleeping first means the first poll happens ten seconds after creation.
                        // Any exception, including an interrupt, is swallowed, and the loop keeps
                        // going until polling turns false.
                        Thread.sleep(10000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(NetworkReceiver.network) {
                                    // Reset to 1 so this reply is read as a poll even if an
                                    // earlier acknowledgement never came back.
                                    sender=1;
                                    get(".php?id_user=" + id_user + "&version=" + version);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }
    /**
     * Blocking HTTP download, so it must run off the main thread, where Android refuses network
     * calls. It returns null on any exception, or when BitmapFactory cannot decode the stream;
     * Notification() then falls back to a text style.
     */
    public Bitmap getBitmapFromURL(String srcurl) {
        Bitmap bitmap =null;
        try {
            URL url = new URL(srcurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
              bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    @Override
    public void onDestroy() {
        // Ends the loop only after the worker's current sleep. The worker posts that iteration's
        // poll before it checks the flag again, so one more request can still be sent after
        // destruction.
        polling = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("onStartCommand", "notification");

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        Log.i("IBinder","notification");
        // Used only as a started service; null means clients cannot bind to it.
        return null;
    }
    /**
     * In the collapsed view this shows Title and Detils, and when expanded it shows Pic,
     * TitlePicture and Detilspicture. Tapping opens Profile2Activity without extras, on top of its
     * declared parent stack.
     */
    public void displayNotificationPicture(Context context,String Title,String TitlePicture,String Detils,String Detilspicture,Bitmap Pic) {
        Log.i("Start", "notification");
        // The launcher bitmap serves as the large icon and also as the big picture when Pic is
        // null.
        Bitmap icon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            // The cast is needed because the chained setters return the v4 Builder type that the
            // v7 class extends.
            mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(context).setAutoCancel(true)
                .setContentTitle(Title)
                .setContentText(Detils)
                .setSmallIcon(R.drawable.ic_launcher).setLargeIcon(icon1);

        // Fully qualified because the imported NotificationCompat is the v7 one.
        android.support.v4.app.NotificationCompat.BigPictureStyle bigPicStyle = new android.support.v4.app.NotificationCompat.BigPictureStyle();
        if (Pic != null)
            bigPicStyle.bigPicture(Pic);
        else
            bigPicStyle.bigPicture(icon1);

        bigPicStyle.setBigContentTitle(TitlePicture);
        bigPicStyle.setSummaryText(Detilspicture);
        mBuilder.setStyle(bigPicStyle);

        Intent resultIntent = new Intent(context, Profile2Activity.class);

        // The TaskStackBuilder places Profile2Activity's declared parent beneath it, so Back leads
        // there instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Profile2Activity.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);
        this.mNotificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notificationID, mBuilder.build());

    }

    /**
     * Used before KitKat. The last argument arrives as farman from Notification(), and Summary
     * receives the fixed label that Notification() passes as Text.
     */
    public void displayNotificationText(Context context,String Title,String TitleTall,String Detils,String DetilsTall,String Summary,String dastor,String id){
        Log.i("Start", "notification");

        Bitmap remote_picture = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_camera_enhance);
        android.support.v4.app.NotificationCompat.BigTextStyle bigText = new android.support.v4.app.NotificationCompat.BigTextStyle();
        bigText.bigText(DetilsTall);
        bigText.setBigContentTitle(TitleTall);
        bigText.setSummaryText(Summary);

        mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(context).setAutoCancel(true)
                .setContentTitle(Title)
                .setContentText(Detils)
                .setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setStyle(bigText);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("isNexWeek",true);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        Intent resultIntent = new Intent(context, Profile2Activity.class);

            Log.i("putExtra",id);
            // Profile2Activity reads the farman value from the "strID" extra; optString never
            // yields null, so an absent field arrives as an empty string.
            resultIntent.putExtra("strID", id);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Profile2Activity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);

        this.mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationID, mBuilder.build());
    }


    /**
     * Shows a progress bar that advances 0, 5, …, 100, which is 21 updates five seconds apart, or
     * about 105 seconds, before switching to Text. The worker thread reads the shared mBuilder and
     * notificationID fields on every pass, so a display call made during that time changes what
     * this thread posts.
     */
    public void displayNotification(Context context,String Title,String Detils,final String Text) {
        Log.i("Start", "notification");
        mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(Title)
                .setContentText( Detils)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_launcher);

        // Start a lengthy operation in a background thread
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        for (int incr = 0; incr <= 100; incr+=5) {
                            // Sets the progress indicator to a max value, the
                            // current completion percentage, and "determinate"
                            // state
                            mBuilder.setProgress(100, incr, false);
                            // Displays the progress bar for the first time.
                            mNotificationManager.notify(notificationID, mBuilder.build());
                            // Sleeps the thread, simulating an operation
                            // that takes time
                            try {
                                // Sleep for 5 seconds
                                Thread.sleep(5*1000);
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the loop continues with the next
                                // step.
                                Log.e("error-->", "sleep failure");
                            }
                        }
                        // When the loop is finished, updates the notification
                        mBuilder.setContentText(Text)
                                // Removes the progress bar
                                .setProgress(0,0,false).setAutoCancel(true);
                        mNotificationManager.notify(notificationID, mBuilder.build());
                    }
                }
                // Starts the thread by calling the run() method in its Runnable
        ).start();
    }
    /**
     * The local builder shadows the mBuilder field, so this method leaves the shared builder
     * untouched. It posts under id 0 with the default notification sound.
     */
    public void displayNotificationText2(Context context,String Title,String Detils,String dastor,String id){


        NotificationCompat.Builder mBuilder =
                (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .setContentTitle( Title)
                        .setContentText(Detils);


        Intent intent1 = new Intent(context.getApplicationContext(), Profile2Activity.class);
                intent1.putExtra("strID", id);
                // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing Profile2Activity on
                // top of the task rather than stacking a new one.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call overwrites the pending intent's
        // "strID" extra with the latest id.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(),0,intent1,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingNotificationIntent);

//Notification sound
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());

    }
    /**
     * Shows a custom dialog with a title, a message and one or two buttons. When check is false,
     * the first button tries to open the system Wi-Fi settings screen, and both buttons close the
     * dialog.
     */
    public void payam_wifi(Context c,String titr,String txt,String but,String but1,final  boolean check){
        View promptsView= LayoutInflater.from(c).inflate(R.layout.alertdialog_wifi,null);
        final AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(c);
        TextView txt_=(TextView)promptsView.findViewById(R.id.textView_payam_txt);
        TextView titr_=(TextView)promptsView.findViewById(R.id.textView_payam_titr);
        Button but_=(Button)promptsView.findViewById(R.id.button_payam_ok);
        Button but2_=(Button)promptsView.findViewById(R.id.button_payam_ok2);
        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);
        // Pass an empty string, not null, to hide the second button; null throws here.
        if(!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        }
        else
            but2_.setVisibility(View.GONE);
        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!check) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Targets the Wi-Fi settings screen of the com.android.settings package by its
                    // explicit class name.
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    MainActivity.startWifiSettings(Notification.this, intent);
                }
                alertDialog.cancel();
            }
        });
        but2_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check) {
                }
                alertDialog.cancel();

            }
        });
    }

    /**
     * Builds the full URL from the base url and the suffix and queues a GET on the RequestQueue
     * that MainActivity supplies. Volley delivers both callbacks on the main thread.
     */
    private void get(String urle) {
        String Url=url+urle;
        Log.d("Url getitem", Url);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onResponse(JSONObject response) {

                Log.d("Response", response.toString());

                try {

                    // The poll reply is expected to look like {"notification":[...],
                    // "update":[...]}, and only element 0 of each array is read. A missing key
                    // makes optJSONArray return null, and the next call throws into the catch
                    // below.
                    if (sender == 1) {
                        JSONArray notif = response.optJSONArray("notification");
                        Log.d("Response", notif.toString());
                        Log.d("Response", notif.length() + "");
                        if (notif.length() != 0) {
                            JSONObject post = notif.optJSONObject(0);

                            String id_notif = post.optString("id");
                            String id_asnaf = post.optString("id_asnaf");
                            String date_notif = post.optString("date");
                            String title = post.optString("title");
                            String titlepicture = post.optString("titlepicture");
                            String detils = post.optString("detils");
                            String farman = post.optString("farman");
                            String detilspicture = post.optString("detilspicture");
                            String dastor = post.optString("dastor");
                            String visit = post.optString("visit");
                            String visited = post.optString("visited");
                            String picture = post.optString("picture");
                            // The picture is downloaded off the main thread, where Volley answers.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap image=getBitmapFromURL(picture);
                                    Notification(title, titlepicture, detils, detilspicture, "اطلاعات بیشتر", image, dastor, farman);
                                }
                            }).start();
                            // Set before sending, so the acknowledgement reply is recognised. For
                            // example, id 7 and user 42 request
                            // "…notification_get.php?id_user=42&id=7", and that reply only sets
                            // sender back to 1.
                            sender = 2;
                            get("_get.php?id_user=" + id_user + "&id=" + id_notif);

                        }
                        JSONArray update = response.optJSONArray("update");
                        Log.d("Response", update.toString());

                        if (update.length() != 0) {
                            JSONObject poste = update.optJSONObject(0);
                            String version = poste.optString("version");
                            String version_text = poste.optString("version_text");
                            String va_text = poste.optString("text");
                            String Url = poste.optString("url");
                        }
                    }
                    else if (sender==2) {
                        sender = 1;
                    }

                } catch (Exception e) {
                    Log.d("Exception getitem  ", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }
        );
        mRequestQueue = MainActivity.requestQueue(this, Notification.class);
        mRequestQueue.add(getRequest);
    }
}
