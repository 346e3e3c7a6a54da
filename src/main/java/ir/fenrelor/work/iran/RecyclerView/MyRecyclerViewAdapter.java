/*
 * Binds a list of FeedItem rows into a RecyclerView. Each item's theme string picks one of six row
 * layouts when its holder is created. onBindViewHolder then fills the title, text, id, visit,
 * daste, background colour, Persian date and rating fields the item carries, and hides the
 * optional ones that are null. Thumbnails load asynchronously through Picasso, with no_image as
 * both the placeholder and the error image.
 */
package ir.fenrelor.work.iran.RecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.fenrelor.work.iran.Class.PersianCalendar;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.R;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.CustomViewHolder> {


    /**
     * Stored by reference, not copied, so later changes to the caller's list appear only after a
     * notify call. A null list gives an empty adapter through getItemCount.
     */
    private List<FeedItem> feedItemList;

    /**
     * Context for Picasso.with in onBindViewHolder; the inflater uses the parent ViewGroup's
     * context instead.
     */
    private Context mContext;

    public MyRecyclerViewAdapter(Context context, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    private static final int FOOTER_VIEW = 1;


    /** Each row is its own view type, so onCreateViewHolder gets its position and its theme. */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                // viewType is the row index here, so this fetches the item for the row being
                // created; for example, viewType 3 reads feedItemList.get(3). Every item needs a
                // non-null theme, because equals is called on it.
                FeedItem feedItem = feedItemList.get(viewType);

        View view=null;
            // The row layout is chosen by the item's theme
            if (feedItem.getTheme().equals("group")) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_group, null);
            } else if (feedItem.getTheme().equals("item")) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_item, null);

            } else if (feedItem.getTheme().equals("shop")) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_shop, null);
            } else if (feedItem.getTheme() == "item_shop" || feedItem.getTheme().equals("itemshop")) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_shop_item, null);
            } else if (feedItem.getTheme().equals("service")) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_service, null);
            } else {
                // Any theme not matched above falls back to the generic list_row layout.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row, null);
       }


        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {
        FeedItem feedItem = feedItemList.get(position);

        //Download image using picasso library

        if (!TextUtils.isEmpty(feedItem.getThumbnail())) {
            Picasso.with(mContext).load(feedItem.getThumbnail())
                    .error(R.drawable.no_image)
                    .placeholder(R.drawable.no_image)
                    .into(customViewHolder.imageView);
        } else {
            Picasso.with(mContext).cancelRequest(customViewHolder.imageView);
            customViewHolder.imageView.setImageDrawable(null);
        }
        // Each optional field is shown when present and set to GONE when null. If a parse step
        // below throws, the fields after it in this row keep whatever they showed before.
        try {
            if (feedItem.getID() != null) {
                customViewHolder.text_id.setText(Html.fromHtml(feedItem.getID()));
            }
            if (feedItem.getTitle() != null) {
                customViewHolder.textView.setText(Html.fromHtml(feedItem.getTitle()));
                customViewHolder.textView.setTypeface(MainActivity.FontBold);
                customViewHolder.textView.setVisibility(View.VISIBLE);
            } else {
                customViewHolder.textView.setVisibility(View.GONE);
            }
            if (feedItem.getText() != null) {
                // U+2060 is the invisible word joiner, so the visible text does not change.
                // TextUtils.concat keeps the spans that Html.fromHtml produced.
                customViewHolder.textView_text.setText(TextUtils.concat(Html.fromHtml(feedItem.getText()), "\u2060"));
                customViewHolder.textView_text.setVisibility(View.VISIBLE);
            } else {
                customViewHolder.textView_text.setVisibility(View.GONE);
            }
            if (feedItem.getVisit() != null) {
                customViewHolder.visit_text.setText(feedItem.getVisit());
                customViewHolder.visit_text.setVisibility(View.VISIBLE);
            } else {
                customViewHolder.visit_text.setVisibility(View.GONE);
            }
            if (feedItem.getDaste() != null) {
                customViewHolder.daste_text.setText(feedItem.getDaste());
                customViewHolder.daste_text.setVisibility(View.VISIBLE);
            } else {
                customViewHolder.daste_text.setVisibility(View.GONE);
            }
            if (feedItem.getColor() != null) {
                // Color.parseColor accepts forms such as "#FF8800" or "#80FF8800". Any other
                // string throws into the catch below, which skips the date and rating steps.
                customViewHolder.linearlayot_row.setBackgroundColor(Color.parseColor(feedItem.getColor()));
            } else {
                customViewHolder.linearlayot_row.setBackgroundColor(Color.WHITE);
            }
            if (feedItem.getDate() != null) {
                // The date string must hold a whole number that parses as a long. The calendar's
                // week-day name, day, month name and year are then joined with single spaces.
                PersianCalendar calendar = new PersianCalendar(Long.parseLong(feedItem.getDate()));
                String date_ = calendar.strWeekDay + " " + calendar.day + " " + calendar.strMonth + " " + calendar.year;
                customViewHolder.date_text.setText(date_);
                customViewHolder.date_text.setVisibility(View.VISIBLE);
            } else {
                customViewHolder.date_text.setVisibility(View.GONE);
            }
            // The rating is shown only for a non-empty string; for example, "3.5" becomes
            // setRating(3.5f). A non-numeric string throws NumberFormatException into the catch.
            if ((feedItem.getRatingBar() != null) && !feedItem.getRatingBar().equals("")) {
                customViewHolder.rating_item.setRating(Float.parseFloat(feedItem.getRatingBar()));
                customViewHolder.rating_item.setVisibility(View.VISIBLE);
            } else {

                customViewHolder.rating_item.setVisibility(View.GONE);

            }


        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Caches the row's views once per holder. findViewById returns null for an id that the
     * inflated layout lacks, and a call on such a field throws inside onBindViewHolder's try,
     * which ends binding for that row.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected TextView textView;
        protected TextView textView_text;
        protected TextView text_id;
        protected TextView visit_text;
        protected TextView date_text;
        protected RatingBar rating_item;
        protected TextView daste_text;
        protected LinearLayout linearlayot_row;

        public CustomViewHolder(View view) {
            super(view);


            this.imageView = (ImageView) view.findViewById(R.id.thumbnail);
            this.text_id = (TextView) view.findViewById(R.id.id_item);
            this.textView = (TextView) view.findViewById(R.id.title_item);
            this.textView_text = (TextView) view.findViewById(R.id.text_item);
            this.rating_item = (RatingBar) view.findViewById(R.id.rating_item);
            this.visit_text = (TextView) view.findViewById(R.id.visit_text);
            this.daste_text = (TextView) view.findViewById(R.id.daste_text);
            this.date_text = (TextView) view.findViewById(R.id.date_text);
            this.linearlayot_row = (LinearLayout) view.findViewById(R.id.linearlayot_row);
        }
    }

}
