/*
 * Backs the picker with a full copy of its rows and a filtered copy that the view actually shows,
 * and turns a tap into saved location preferences. Taps go through pick. It writes the
 * OSTAN/CODEOSTAN and SHAHR/CODESHAHR preferences, flips the shared MainActivity.OstanYaShahr
 * mode, and closes or swaps the dialog held in Ostan.alertDialog. close also refreshes the main
 * screen's title.
 */
package ir.fenrelor.work.iran.Class.Search;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.fenrelor.work.iran.AlertDialog.Ostan;
import ir.fenrelor.work.iran.AlertDialog.Shahr;
import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Class.StatesCity;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the province and city picker. While MainActivity.OstanYaShahr is true a tap picks a
 * province and opens its cities; otherwise it picks a city and closes the picker.
 */
public class ListViewAdapter extends BaseAdapter {
    private static final String ALL_OSTAN = "تمامی استان ها";
    private Context mContext;
    /**
     * Every row the adapter was given; filter always rebuilds shown from this list.
     */
    private ArrayList<WorldPopulation> all;
    /**
     * The rows currently displayed. Positions passed to getCount, getItem and getView index this
     * list.
     */
    private ArrayList<WorldPopulation> shown;

    public ListViewAdapter(Context context, ArrayList<WorldPopulation> list) {
        mContext = context;
        // Both lists are copies, so later changes to the caller's list do not show here and filter
        // never alters the caller's list.
        all = new ArrayList<>(list);
        shown = new ArrayList<>(list);
    }

    public int getCount() {
        return shown.size();
    }

    public WorldPopulation getItem(int position) {
        return shown.get(position);
    }

    public long getItemId(int position) {
        // Returns the row's place in the full list, not its position, so ids stay the same while
        // filtering.
        return shown.get(position).getIndex();
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as is. Every field and the click listener are set again
            // below so the row shows this item.
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_item, parent, false);
        }
        final WorldPopulation item = shown.get(position);
        ((TextView) view.findViewById(R.id.listview_item_name)).setText(item.getName());
        TextView label = (TextView) view.findViewById(R.id.listview_item_label);
        // The label shows only for a non-empty rank; otherwise it is cleared and takes no space.
        boolean here = item.getRank() != null && !item.getRank().equals("");
        label.setText(here ? item.getRank() : "");
        label.setVisibility(here ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(item);
            }
        });
        return view;
    }

    /**
     * Keeps the rows whose name contains the text; an empty text shows every row again.
     */
    public void filter(String text) {
        // Both sides are lowercased with the default locale, so the match ignores case. A row with
        // a null name shows only for empty text.
        text = text.toLowerCase(Locale.getDefault());
        shown.clear();
        for (WorldPopulation item : all) {
            if (text.length() == 0 || (item.getName() != null
                    && item.getName().toLowerCase(Locale.getDefault()).contains(text))) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    private void pick(WorldPopulation item) {
        Setting setting = new Setting();
        int index = item.getIndex();
        // City mode: the city is saved, and the picker returns to province mode before closing.
        if (!MainActivity.OstanYaShahr) {
            setting.Prefs_String_Write(mContext, "SHAHR", item.getName2());
            setting.Prefs_int_Write(mContext, "CODESHAHR", index);
            MainActivity.OstanYaShahr = true;
            close();
        } else if (index == 0) {
            setting.Prefs_String_Write(mContext, "OSTAN", ALL_OSTAN);
            setting.Prefs_int_Write(mContext, "CODEOSTAN", 0);
            setting.Prefs_String_Write(mContext, "SHAHR", "");
            setting.Prefs_int_Write(mContext, "CODESHAHR", 0);
            close();
        } else {
            // Shahr() sets getIdOstan to the state's id; row i of the province list is state i - 1.
            StatesCity states = new StatesCity(mContext);
            states.Shahr(index - 1);
            setting.Prefs_String_Write(mContext, "OSTAN", item.getName2());
            setting.Prefs_int_Write(mContext, "CODEOSTAN", states.getIdOstan);
            // A newly picked province clears the saved city, so a city from the previous province
            // is not kept.
            setting.Prefs_String_Write(mContext, "SHAHR", "");
            setting.Prefs_int_Write(mContext, "CODESHAHR", 0);
            // The city list takes Ostan.alertDialog's place, so the province list closes first.
            close();
            MainActivity.OstanYaShahr = false;
            new Shahr(mContext, this, index - 1);
            // Closing the city list without a pick lets the next tap pick a province again.
            Ostan.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MainActivity.OstanYaShahr = true;
                }
            });
        }
    }

    private void close() {
        // When no dialog is held, nothing is dismissed, but the title is refreshed either way.
        if (Ostan.alertDialog != null) {
            Ostan.alertDialog.dismiss();
        }
        MainActivity.titleShahr(mContext);
    }
}
