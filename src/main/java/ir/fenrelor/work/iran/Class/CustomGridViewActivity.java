/*
 * Adapts parallel name and icon arrays to the ImageAdapter grid.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;

/**
 * The category grid: ImageAdapter's grid_layout1 tiles with a name and an icon each, and no tile
 * background. One tile per name; icons needs at least as many entries.
 */
public class CustomGridViewActivity extends ImageAdapter {
    public CustomGridViewActivity(Context context, String[] names, int[] icons) {
        // A zero-filled array, one entry per name, supplies the tile backgrounds, and names.length
        // sets the tile count.
        super(context, names, icons, new int[names.length], names.length);
    }
}
