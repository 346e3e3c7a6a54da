/*
 * Wraps typed reads and writes of one private SharedPreferences file named by NamePreferences.
 * Each method opens that file by name from the given Context, so all instances share the same
 * stored values; writes go through commit(), which saves before returning, and its success flag is
 * dropped.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;
import android.content.SharedPreferences;

import junit.framework.TestCase;

import static android.content.Context.MODE_PRIVATE;

public class Setting extends TestCase {
    private static final String NamePreferences = "prefs";
    public Setting() {
    }
    public String Prefs_String_Read(Context context,String name_shared) {
        // A missing key yields "" here; the other readers fall back to 0, 10000 and false, and
        // Prefs_String_Read_code to its own fixed string.
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        return shared.getString(name_shared, "");
    }
    public int Prefs_int_Read(Context context,String name_shared) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        // Reading a key stored under another type throws ClassCastException in any of these
        // readers.
        return shared.getInt(name_shared, 0);
    }
    public long Prefs_Long_Read(Context context,String name_shared) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        return shared.getLong(name_shared, 10000);

    }
    public Boolean Prefs_Boolean_Read(Context context,String name_shared) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        return shared.getBoolean(name_shared, false);
    }
    public void Prefs_String_Write(Context context,String name_shared,String String_Edit) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(name_shared,String_Edit);
        editor.commit();
    }
    public void Prefs_int_Write(Context context,String name_shared,int Edit) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(name_shared,Edit);
        editor.commit();
    }
    /**
     * Edit is an int widened to long before storing, so only values in int range can be written
     * through here.
     */
    public void Prefs_Long_Write(Context context,String name_shared,int Edit) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(name_shared,Edit);
        editor.commit();
    }
    /**
     * chek is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public void Prefs_Boolean_Write(Context context,String name_shared, Boolean chek) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(name_shared,chek);
        editor.commit();
    }
    public String Prefs_String_Read_code(Context context,String name_shared) {
        SharedPreferences shared = context.getSharedPreferences(NamePreferences, MODE_PRIVATE);
        return shared.getString(name_shared, "9000000000");
    }
}
