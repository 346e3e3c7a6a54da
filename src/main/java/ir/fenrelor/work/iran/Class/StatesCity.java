/*
 * Parses the raw state resource, read once as UTF-8 text in the constructor, whose "states" array
 * holds entries with stateName, codePhone, id and a city array of named entries. Ostan and
 * OstanShahr list the stateName values behind a prompt at index 0; Shahr lists one entry's city
 * names the same way, and NameOstan maps a stateName back to its index. Each method re-parses the
 * JSON text, and Shahr and NameShahr also store the matched entry's codePhone, plus id for Shahr,
 * in the public fields.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;
import android.util.Log;

import ir.fenrelor.work.iran.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatesCity {
    private String json;
    /**
     * Class records which kind of list the last call handled, "Ostan" or "Shahr".
     */
    public String getCodePhone = "", Class = "";
    public int getIdOstan = 0, getIdShahr = 0;
    public StatesCity(Context context) {
        try {
            InputStream is = context.getResources().openRawResource(R.raw.state);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

        }
    }
    public String[] Ostan() {
        Class = "Ostan";
        String[] Ostan = null;
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray list = jObject.getJSONArray("states");
            Ostan = new String[list.length() + 1];
            Ostan[0] = "انتخاب استان";
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                Log.d("ostan", c.getString("stateName"));
                Ostan[i + 1] = c.getString("stateName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Ostan;
    }
    /**
     * item is a 0-based index into states, while Ostan's array is shifted by one by its prompt, so
     * position 3 of that array is item 2; NameOstan returns a value that fits directly.
     */
    public String[] Shahr(int item) {
        Class = "Shahr";
        String[] shahr = null;
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray list = jObject.getJSONArray("states");
            JSONObject c = list.getJSONObject(item);
            {
                getCodePhone = c.getString("codePhone");
                getIdOstan = c.getInt("id");
            }
            // optJSONArray returns null when an entry has no city array, and the next line then
            // throws NullPointerException, which the JSONException catch does not cover.
            JSONArray moshakhasat = c.optJSONArray("city");
            shahr = new String[moshakhasat.length() + 1];
            shahr[0] = "انتخاب شهر";
            for (int i = 0; i < moshakhasat.length(); i++) {
                JSONObject ce = moshakhasat.getJSONObject(i);
                shahr[i+1] = ce.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shahr;
    }
    public void NameShahr(String name) {
        Class = "Shahr";
        try {
            JSONObject jObject = new JSONObject(json);
            Log.d("jsonObj", jObject.toString());
            JSONArray list = jObject.getJSONArray("states");
            Log.d("list", list.toString());
            int item = 0;
            // The loop has no break, so the last entry with a matching stateName wins; with no
            // match item stays 0, the first entry's cities are logged and getCodePhone keeps its
            // old value.
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                if (c.getString("stateName").equals(name)) {
                    item = i;
                    getCodePhone = c.getString("codePhone");
                }
            }
            JSONArray moshakhasat = list.getJSONObject(item).optJSONArray("city");
            for (int i = 0; i < moshakhasat.length(); i++) {
                Log.d("shahr", moshakhasat.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public String[] OstanShahr() {
        Class = "Ostan";
        String[] Ostan = null;
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray list = jObject.getJSONArray("states");
            Ostan = new String[list.length() + 1];
            Ostan[0] = "انتخاب استان";
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                Log.d("ostan", c.getString("stateName"));
                Ostan[i + 1] = c.getString("stateName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Ostan;
    }
    public int NameOstan(String nameOstan) {
        Class = "Ostan";
        int item = 0;
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray list = jObject.getJSONArray("states");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                Log.d("ostan", c.getString("stateName"));
                // Returns the first matching index; 0 means either a match at index 0 or no match
                // at all.
                if (c.getString("stateName").equals(nameOstan)) {
                    item = i;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
