/*
 * Runs as a PreferenceActivity whose onCreate reads a fixed set of keys from the app's default
 * SharedPreferences, each with its own fallback value. Nothing is written back. These default
 * preferences are a separate store from the "prefs" file used by Setting, so a key written through
 * Setting is not seen here.
 */
package ir.fenrelor.work.iran.Class;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preference extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, as in any Activity.
        super.onCreate(savedInstanceState);
        SharedPreferences  pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Each getter returns its fallback when the key is absent, and throws ClassCastException
        // if the key was stored under another type.
        Boolean  login=pref.getBoolean("LOGIN", false);
        int code=pref.getInt("CODE",0);
        String mobail=pref.getString("MOBAIL","");
        Boolean taid=pref.getBoolean("TAID",false);
        // The SENDER fallback is the same string Setting.Prefs_String_Read_code returns, and the
        // TIME fallback below matches Setting.Prefs_Long_Read.
        String sender=pref.getString("SENDER","9000000000");
        Boolean  notifi_=pref.getBoolean("NOTIFICATION",true);
        long set_time=pref.getLong("TIME",10000);
        Boolean gush=pref.getBoolean("AMOZESH",true);
        String noe_net=pref.getString("INTERNET","");
        Boolean network_=pref.getBoolean("NETWORK",false);
        String msg_=pref.getString("MESSAGE","");
        String url=pref.getString("URL","http://service.example/api/");
        Boolean vers=pref.getBoolean("UPDATE",true);
        int idapp_=pref.getInt("IDAPP",0);
        String font=pref.getString("FONT","IRANYekanLight.ttf");
        String ostan=pref.getString("OSTAN","");
        String shahr=pref.getString("SHAHR","");
        int codeshahr=pref.getInt("CODESHAHR",0);
        int codeostan=pref.getInt("CODEOSTAN",0);
        int iduser=pref.getInt("IDUSER",0);
        String user_=pref.getString("USER","");
        String name=pref.getString("NAME","");
        int packag=pref.getInt("PACKAGE",0);
        int malicod=pref.getInt("MALICOD",0);
        int moarefmalicod=pref.getInt("MOAREFMALICOD",0);
        // OSTAN and SHAHR are read a second time here, so ostanmali and shahrmali always equal
        // ostan and shahr; likewise taidvis repeats the TAID read.
        String ostanmali=pref.getString("OSTAN","");
        String shahrmali=pref.getString("SHAHR","");
        String phonemali=pref.getString("PHONE","");
        String adres=pref.getString("ADRESS","");
        String pass=pref.getString("PASSWORD","");
        String email=pref.getString("EMAIL","");
        String web=pref.getString("WEB","");
        String imguser=pref.getString("IMGUSER","");
        int idasnaf=pref.getInt("IDASNAF",0);
        boolean sefaresh=pref.getBoolean("SEFARESH",true);
        boolean payam=pref.getBoolean("PAYAM",true);
        boolean taidvis=pref.getBoolean("TAID",false);
        String paysms=pref.getString("SMS","0");
        int admin=pref.getInt("ADMIN",0);

        int idpayam=pref.getInt("IDPAYAM",0);
        int idnoti=pref.getInt("IDNOTIFUCATIN",0);
        boolean buy=pref.getBoolean("FOROSHGAG",false);

        String onvan=pref.getString("ONVAN","");
        String matn=pref.getString("MATN","");
        String daste1=pref.getString("DASTE1","");
        String daste2=pref.getString("DASTE2","");
        String img1=pref.getString("IMG1","");
        String img2=pref.getString("IMG2","");
        String img3=pref.getString("IMG3","");
        String img4=pref.getString("IMG4","");
        String img5=pref.getString("IMG5","");
    }
}
