/*
 * Reads device and network identifiers from Android system services: the Wi-Fi IPv4 address as
 * dotted text, a display name built from the build manufacturer and model, and telephony values
 * such as the line number, SIM serial and device ID. Each method fetches its service afresh from
 * the passed Context and keeps no state between calls.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

public class IP_internet {
    public IP_internet() {

    }
    public String getip(Context c){
        WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress returns the address packed into an int, and formatIpAddress turns it into
        // dotted-quad text.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        Log.d("jsonObj", ip + "");
        return ip;
    }
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: with manufacturer "abc" and model "abc one" the result is
        // "Abc One", while model "z9" gives "Abc z9", because then only the manufacturer part is
        // capitalized.
        if (model.startsWith(manufacturer)) {
            return capitalizePhrase(model);
        } else {
            return capitalizePhrase(manufacturer) + " " + model;
        }
    }
    /** Capitalizes a phrase, if word starts with alphabetic or a space then char gets uppercase */
    private static String capitalizePhrase(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        StringBuilder phrase = new StringBuilder();
        boolean next = true;
        for (char c : s.toCharArray()) {
            // && binds tighter than ||, so whitespace always passes and sets next again, while a
            // leading digit leaves next set: "9abc def" becomes "9Abc Def".
            if (next && Character.isLetter(c) || Character.isWhitespace(c)) {
                phrase.append(Character.toUpperCase(c));
                next = Character.isWhitespace(c);
            } else {
                phrase.append(c);
            }
        }
        return phrase.toString();
    }
    public String getIdSimCart(Context c){
        // The telephony getters in this class need the phone-state permission; without it granted
        // at runtime they throw SecurityException.
        TelephonyManager tm = (TelephonyManager) c.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm.getLine1Number();
        tm.getDeviceId();
        return number;
    }
    public String getSimSerialNumber(Context c) {
        TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }
    // Get Sim Number
    public String getSimNumber(Context c) {
        TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }
    public String getDeviceId(Context c){
        TelephonyManager tm = (TelephonyManager) c.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

}
