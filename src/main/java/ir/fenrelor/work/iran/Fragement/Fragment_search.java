/*
 * Keeps one ArrayAdapter for the view's lifetime and refills it through show. show runs once with
 * empty text when the view is created, then after every edit of the search field. Each call opens
 * the database, reads the first column of every matching row, and closes it again.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.database.dbhandler;

import java.util.ArrayList;

/**
 * Category search: as the user types, lists the tbldaste names containing the text
 * (dbhandler.getSuggestionse). Empty text matches every name, as that query does.
 */
public class Fragment_search extends Fragment {
    /**
     * Created in onCreateView and reused by show, so show must not run before the view exists.
     */
    private ArrayAdapter<String> adapter;

    public Fragment_search() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        EditText search = (EditText) view.findViewById(R.id.search_text);
        ListView list = (ListView) view.findViewById(R.id.search_list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke, and each run queries the database on the main thread.
                show(s.toString());
            }
        });
        show("");
        return view;
    }

    /**
     * Replaces the list with the names matching text.
     */
    private void show(String text) {
        ArrayList<String> names = new ArrayList<>();
        dbhandler dbh = new dbhandler(getActivity());
        dbh.open();
        // Column 0 of each row is taken as the name.
        Cursor c = dbh.getSuggestionse(text);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        // Cursor and database are closed before the adapter changes.
        c.close();
        dbh.close();
        // Clearing and then adding all the names replaces the list, and the adapter notifies the
        // ListView of the change.
        adapter.clear();
        adapter.addAll(names);
    }
}
