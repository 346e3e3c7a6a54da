/*
 * Shows a section's items as title and logo tiles and starts Profile2Activity for the tapped one.
 * The list is held as given. Picasso loads the images: it fetches off the main thread and fills
 * the ImageView later.
 */
package ir.fenrelor.work.iran.Fragement.Home.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.fenrelor.work.iran.Fragement.Home.models.SingleItemModel;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;

import java.util.ArrayList;

/**
 * The items of one home section: name and logo; a tap opens the business in Profile2Activity
 * with its id as "strID".
 */
public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {
    private final Context mContext;
    private final ArrayList<SingleItemModel> itemsList;

    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.mContext = context;
        this.itemsList = itemsList;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_single_item, parent, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int position) {
        final SingleItemModel item = itemsList.get(position);
        holder.tvTitle.setText(item.getName());
        // Only a non-empty URL is loaded. no_image shows while loading and stays when loading
        // fails.
        if (item.getUrl() != null && !item.getUrl().isEmpty()) {
            Picasso.with(mContext).load(item.getUrl())
                    .error(R.drawable.no_image)
                    .placeholder(R.drawable.no_image)
                    .into(holder.itemImage);
        }
        // The listener captures this item, so it is set again on every bind to match a recycled
        // row's new item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile = new Intent(mContext, Profile2Activity.class);
                // The item's id is passed as the strID extra.
                profile.putExtra("strID", item.getId());
                mContext.startActivity(profile);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemsList == null ? 0 : itemsList.size();
    }

    /**
     * Holds the title and image views, found once per row.
     */
    static class SingleItemRowHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final ImageView itemImage;

        SingleItemRowHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            itemImage = (ImageView) view.findViewById(R.id.itemImage);
        }
    }
}
