/*
 * Supplies grid tiles to an AdapterView: each position is drawn from one layout with a label from
 * web, an image from Imageid and a background from Bacid, all indexed by the same position. The
 * row total comes from count rather than from the arrays, so each array must hold at least count
 * entries or getView throws ArrayIndexOutOfBoundsException.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.fenrelor.work.iran.R;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private final String[] web;
    private final int[] Imageid;
    private final int[] Bacid;
    private final int count;
    public ImageAdapter(Context c,String[] web,int[] Imageid,int[] Bacid,int count) {
        mContext = c;
        this.count=count;
        this.Imageid = Imageid;
        this.Bacid=Bacid;
        this.web = web;
    }
    public int getCount() {
        return count;
    }
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the label or image.
        return position;
    }
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            grid = inflater.inflate(R.layout.grid_layout1, null);
        } else {
            grid = convertView;
        }
        // A recycled tile is bound again, so it shows its new position.
        TextView  textView = (TextView) grid.findViewById(R.id.grid_item_label);
        textView.setText(web[position]);
        ImageView imageView = (ImageView)grid.findViewById(R.id.grid_item_image);
        imageView.setImageResource(Imageid[position]);
        LinearLayout  layout = (LinearLayout)grid.findViewById(R.id.grid_Layout);
        layout.setBackgroundResource(Bacid[position]);
        return grid;
    }
}
