/*
 * Loads the raw statescity resource as UTF-8 text in the constructor and turns its "states_" array
 * into a list of labels. OstanShahr returns an array one longer than the JSON list: index 0 holds
 * a fixed prompt string and each later slot holds an entry's "name" and "stateName" joined by a
 * comma. On a JSONException it returns null or a partly filled array.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;

import ir.fenrelor.work.iran.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateCity {
    private String json;
    public String getCodePhone = "", Class = "";
    public int getIdOstan = 0, getIdShahr = 0;
    public StateCity(Context context) {
        try {
            InputStream is = context.getResources().openRawResource(R.raw.statescity);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();

        }
    }
    public String[] OstanShahr() {
        Class = "Ostan";
        String[] Ostan = null;
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray list = jObject.getJSONArray("states_");
            Ostan = new String[list.length() + 1];
            Ostan[0] = "انتخاب استان , شهر";
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                Ostan[i + 1] = c.getString("name")+","+c.getString("stateName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Ostan;
    }
}
