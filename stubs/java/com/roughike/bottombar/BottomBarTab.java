// Stand-in for com.roughike.bottombar.BottomBarTab of the BottomBar library, which no registry
// this build uses serves; see BottomBar.java.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of the BottomBar: a plain text view showing its title, drawn darker while selected.
 */
public class BottomBarTab extends TextView {

    /**
     * Shows only the title text; the library's tab also shows an icon and can carry a badge.
     */
    BottomBarTab(Context context) {
        super(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setClickable(true);
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.BLACK, Color.GRAY}));
    }

    public void setTitle(String title) {
        setText(title);
    }
}
