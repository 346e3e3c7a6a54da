/*
 * Binds DataModel comments to rows of the list_comments layout. Views are inflated once per
 * recycled row and cached in a ViewHolder stored as the row's tag. The stored date is turned into
 * a Persian calendar date plus an HH:mm time, and the rating value is shown on a RatingBar.
 * onClick expects the clicked view's tag to hold the row position and shows a Snackbar for the
 * report text view.
 */
package ir.fenrelor.work.iran.ListView_Comments;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.PersianCalendar;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomAdapter extends ArrayAdapter<DataModel> implements View.OnClickListener {

    /**
     * The same list reference passed to the constructor; getView reads rows through getItem rather
     * than through this field.
     */
    private ArrayList<DataModel> dataSet;
    Context mContext;
    /**
     * Starts at -1 before any row is bound, then holds the position getView bound most recently.
     */
    private int lastPosition = -1;

    /**
     * Caching the looked-up views lets recycled rows skip findViewById on every bind.
     */
    private static class ViewHolder {
        TextView txtText;
        TextView txtDate;
        RatingBar ratingBar;
    }

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.list_comments, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position; any other tag type makes this cast throw a
        // ClassCastException.
        int position = (Integer) v.getTag();
        DataModel dataModel = getItem(position);
        switch (v.getId()) {
            // Only this view id is handled; clicks from other ids do nothing.
            case R.id.textView_comments_gozaresh:
                Snackbar.make(v, "Release date ", Snackbar.LENGTH_LONG)
                        .setAction("No action", null).show();
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_comments, parent, false);
            viewHolder.txtText = (TextView) convertView.findViewById(R.id.textView_comments_text);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.textView_comments_date);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_comments_rating);

            // Set only at inflation, because a recycled row keeps its typeface.
            viewHolder.txtText.setTypeface(MainActivity.FontBold);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        // The date string must be a decimal number; otherwise Long.valueOf throws
        // NumberFormatException.
        Long dete = Long.valueOf(dataModel.getDate());

        PersianCalendar sc = new PersianCalendar(dete);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm");
        // The stored value is treated as seconds and scaled to milliseconds. For example, 3600
        // becomes 3,600,000 ms, one hour after the epoch, formatted in the device's time zone.
        String Date1 = simpledateformat.format(new Date(dete*1000L));
        String s = "تاریخ "+ sc.day + " " + sc.strMonth + " " + sc.year + " ساعت " + Date1;

        viewHolder.txtText.setText(dataModel.getText());
        viewHolder.txtDate.setText(s);
        // The Float is unboxed here, so a null rating throws a NullPointerException.
        viewHolder.ratingBar.setRating(dataModel.getRaing());

        // Return the completed view to render on screen
        return convertView;
    }
}
