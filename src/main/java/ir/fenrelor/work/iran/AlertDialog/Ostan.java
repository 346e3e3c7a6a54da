/*
 * Shows a searchable list dialog of the entries from StatesCity.Ostan(), with the first entry
 * replaced by a fixed label. The row whose name equals the GPS locality gets a marker string. Each
 * entry becomes a WorldPopulation row in a new ListViewAdapter, and typing in the search field
 * lowercases the text and passes it to that adapter's filter. The dialog is kept in the static
 * alertDialog field, which Shahr also writes, so the field refers to whichever of these dialogs
 * was built last.
 */
package ir.fenrelor.work.iran.AlertDialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ir.fenrelor.work.iran.Class.Search.ListViewAdapter;
import ir.fenrelor.work.iran.Class.Search.WorldPopulation;
import ir.fenrelor.work.iran.Class.StatesCity;
import ir.fenrelor.work.iran.R;
import ir.fenrelor.work.iran.ServiceReceiver.GPSTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Ostan {
    public static AlertDialog alertDialog;
    private ListViewAdapter adapter;
    public Ostan(final Context context, ListViewAdapter Adapter){
        adapter = Adapter;
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.city,null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        ListView listview = (ListView) promptsView.findViewById(R.id.listview_city);
        final StatesCity states = new StatesCity(context);
        int count = states.Ostan().length;
        String[] values = states.Ostan();
        values[0] = "تمامی استان ها";
        String[] makan = new String[count];
        // The lookup runs after values[0] was relabelled, so a locality equal to the original
        // first entry cannot be marked. If the locality is not in the list, the result is -1 and
        // no row is tagged.
        int indexNum = getIndexOfItemInArray(values,new GPSTracker(context).getLocality());
        ArrayList<WorldPopulation> arraylist = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            if(indexNum == i){
                // makan entries for every other index stay null, so at most one row gets the
                // marker.
                makan[i] = "(شما اینجا هستید)";
            }
            WorldPopulation wp = new WorldPopulation(makan[i], values[i], values[i],i);
            // Binds all strings into an array
            arraylist.add(wp);
        }
        // The adapter passed in is replaced here. The text watcher reads this field when the text
        // changes, so filtering goes to this new adapter.
        adapter = new ListViewAdapter(context, arraylist);
        listview.setAdapter(adapter);

        final EditText edit = (EditText) promptsView.findViewById(R.id.saerch_city);

        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });


    }
    /**
     * Returns -1 for a null or empty array, otherwise the first index whose element equals name;
     * for example, {"A","B","B"} with "B" gives 1.
     */
    public static int getIndexOfItemInArray(String[] stringArray,String name) {
        int indexNum = -1;
        if (stringArray != null && stringArray.length > 0) {
            ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(stringArray));
            indexNum = arrayList.indexOf(name);
            arrayList.clear();
        }
        return indexNum;
    }
}
