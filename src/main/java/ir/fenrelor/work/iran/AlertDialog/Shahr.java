/*
 * Shows the same searchable list dialog as Ostan, filled from StatesCity.Shahr(index), with the
 * first entry relabelled and the row matching the GPS locality marked. One constructor takes the
 * index directly as item. The other reads it from the getIdOstan field of a freshly created
 * StatesCity. Both store their dialog in Ostan.alertDialog rather than a field of their own, so
 * code that cancels Ostan.alertDialog closes whichever of these dialogs was shown last.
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

public class Shahr {
    private ListViewAdapter adapter;
    public Shahr(Context context, ListViewAdapter Adapter, int item){
        adapter = Adapter;
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.city,null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        // Assigning to Ostan.alertDialog replaces the reference to any earlier province or city
        // dialog; that earlier dialog itself is not dismissed here.
        Ostan.alertDialog = alertDialogBuilder.create();
        Ostan.alertDialog.show();

        ListView listview = (ListView) promptsView.findViewById(R.id.listview_city);
        final StatesCity states = new StatesCity(context);
        int count = states.Shahr(item).length;
        String[] values = states.Shahr(item);
        // Element 0 is overwritten before the locality lookup, so the entry that was originally
        // first can no longer be matched.
        values[0] = "تمامی شهر ها";
        String[] makan = new String[count];
        int indexNum = getIndexOfItemInArray(values,new GPSTracker(context).getLocality());
        ArrayList<WorldPopulation> arraylist = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            // Only the index found by the lookup gets the marker; the other makan entries stay
            // null and are passed to WorldPopulation as null.
            if(indexNum == i){
                makan[i] = "(شما اینجا هستید)";
            }
            WorldPopulation wp = new WorldPopulation(makan[i], values[i], values[i],i);
            // Binds all strings into an array
            arraylist.add(wp);
        }
        // The watcher below filters through this field, so it uses the adapter built from this
        // list, not the one passed in.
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
                // This runs after every edit, including deletions, so clearing the field passes an
                // empty string to filter.
                String text = s.toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });

    }

    public Shahr(final Context context, ListViewAdapter Adapter, String name) {
        adapter = Adapter;
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.city,null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        Ostan.alertDialog = alertDialogBuilder.create();
        Ostan.alertDialog.show();

        ListView listview = (ListView) promptsView.findViewById(R.id.listview_city);
        final StatesCity states = new StatesCity(context);
        // The index comes from getIdOstan on a new StatesCity instance, so it depends on whatever
        // that object sets when it is constructed.
        int num = states.getIdOstan;
        int count = states.Shahr(num).length;
        String[] values = states.Shahr(num);
        values[0] = "تمامی شهر ها";
        String[] makan = new String[count];
        int indexNum = getIndexOfItemInArray(values,new GPSTracker(context).getLocality());
        ArrayList<WorldPopulation> arraylist = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            if(indexNum == i){
                makan[i] = "(شما اینجا هستید)";
            }
            WorldPopulation wp = new WorldPopulation(makan[i], values[i], values[i],i);
            // Binds all strings into an array
            arraylist.add(wp);
        }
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
     * This is the same lookup as Ostan.getIndexOfItemInArray. It returns -1 for null or empty
     * input; otherwise it uses ArrayList.indexOf, which compares with equals and returns the first
     * match or -1. A null name matches the first null element.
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
