/*
 * Builds its list from the static Profile2Activity.adress array when the view is created, and
 * reads the same array again on each tap. Each entry becomes one two-line row, so a row's position
 * is also the entry's index in the array.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The profile's locations tab: lists Profile2Activity.adress (name, address and phone); a tap
 * opens the address's lan,lon as a geo: link.
 */
public class Fragment_porfile_gps extends Fragment {

    public Fragment_porfile_gps() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_porfile_gps, container, false);
        ListView list = (ListView) view.findViewById(R.id.listview_porfile_gps);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // A null array gives an empty list instead of failing.
        for (int i = 0; Profile2Activity.adress != null && i < Profile2Activity.adress.length(); i++) {
            JSONObject post = Profile2Activity.adress.optJSONObject(i);
            HashMap<String, String> row = new HashMap<>();
            row.put("name", post.optString("name"));
            // The second line joins the address and, after a newline, the labelled phone number.
            // Missing keys give empty strings.
            row.put("adress", post.optString("adress") + "\n" + "تلفن تماس : " + post.optString("tel"));
            rows.add(row);
        }
        // Keys name and adress fill text1 and text2 of the platform's two-line row layout.
        list.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "adress"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row position indexes the array directly, since the rows were built one per
                // entry in the same order.
                JSONObject post = Profile2Activity.adress.optJSONObject(position);
                // Builds "geo:" followed by the entry's lan and lon values joined by a comma, e.g.
                // "geo:35.7,51.4".
                Uri geo = Uri.parse("geo:" + post.optString("lan") + "," + post.optString("lon"));
                try {
                    // The catch keeps a tap from crashing when no installed app handles the link.
                    startActivity(new Intent(Intent.ACTION_VIEW, geo));
                } catch (ActivityNotFoundException e) {
                    // no map app on the device
                }
            }
        });
        return view;
    }
}
