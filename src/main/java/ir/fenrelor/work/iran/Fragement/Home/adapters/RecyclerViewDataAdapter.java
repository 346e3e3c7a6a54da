/*
 * Binds each SectionDataModel to a row with a title and a nested horizontal RecyclerView. The
 * nested list gets a fresh SectionListDataAdapter over the section's items. The outer adapter
 * holds the given list itself, not a copy, so changes to it show once the caller notifies the
 * adapter.
 */
package ir.fenrelor.work.iran.Fragement.Home.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.fenrelor.work.iran.Fragement.Home.models.SectionDataModel;
import ir.fenrelor.work.iran.R;

import java.util.ArrayList;

/**
 * The home list: each row is a section's header over a horizontal list of its items
 * (SectionListDataAdapter).
 */
public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
    private final Context mContext;
    private final ArrayList<SectionDataModel> dataList;

    public RecyclerViewDataAdapter(Context context, ArrayList<SectionDataModel> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_section, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        // Every bind sets the title, layout manager and adapter again, so a recycled row shows
        // only this section's items.
        SectionDataModel section = dataList.get(position);
        holder.itemTitle.setText(section.getHeaderTitle());
        // Fixed size tells the inner list that its own size does not depend on its content.
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.setAdapter(new SectionListDataAdapter(mContext, section.getAllItemsInSection()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Caches the two views found once per row, so binding does not search the layout again.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        final TextView itemTitle;
        final RecyclerView recyclerView;

        ItemRowHolder(View view) {
            super(view);
            itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        }
    }
}
