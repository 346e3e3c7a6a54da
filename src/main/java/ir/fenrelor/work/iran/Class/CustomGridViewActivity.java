package ir.fenrelor.work.iran.Class;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.fenrelor.work.iran.R;

/**
 * The category grid: ImageAdapter's grid_layout1 tiles with a name and an icon each, and no tile
 * background. One tile per name; icons needs at least as many entries.
 */
public class CustomGridViewActivity extends ImageAdapter {
    private final String[] names;
    private final int[] icons;

    public CustomGridViewActivity(Context context, String[] names, int[] icons) {
        super(context, names, icons, new int[names.length], names.length);
        this.names = names;
        this.icons = icons;
    }

    /**
     * A recycled tile is bound again to its new position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return super.getView(position, null, parent);
        }
        ((TextView) convertView.findViewById(R.id.grid_item_label)).setText(names[position]);
        ((ImageView) convertView.findViewById(R.id.grid_item_image)).setImageResource(icons[position]);
        return convertView;
    }
}
