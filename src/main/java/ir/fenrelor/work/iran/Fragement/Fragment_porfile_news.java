/*
 * Builds a two-line list from the static Profile2Activity.news array once, when the view is
 * created. Later changes to that array do not reach the rows already shown.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The profile's news tab: lists Profile2Activity.news, each entry's title over its text.
 */
public class Fragment_porfile_news extends Fragment {

    public Fragment_porfile_news() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_porfile_news, container, false);
        ListView list = (ListView) view.findViewById(R.id.listview_porfile_news);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // A null array gives an empty list; each entry adds exactly one row.
        for (int i = 0; Profile2Activity.news != null && i < Profile2Activity.news.length(); i++) {
            JSONObject post = Profile2Activity.news.optJSONObject(i);
            HashMap<String, String> row = new HashMap<>();
            row.put("title", post.optString("title"));
            // Missing title or text keys give empty strings.
            row.put("text", post.optString("text"));
            rows.add(row);
        }
        // Keys title and text fill text1 and text2 of the platform's two-line row layout.
        list.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
        return view;
    }
}
