// Stand-in for com.roughike.bottombar.BottomBar of the BottomBar library, which no registry this
// build uses serves. It keeps what the app calls: the tabs by id, the tab select listener (told
// the selected tab at once when set, as the library does, then each time a tap selects another
// tab). The library reads its tabs from an xml resource; this one makes the profile screen's tabs
// itself from the list below.
package com.roughike.bottombar;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.fenrelor.work.iran.R;

/**
 * A row of tabs, the first one selected. Tapping another tab selects it and reports its id;
 * tapping the selected tab reports nothing, as in the library.
 */
public class BottomBar extends LinearLayout {

    /**
     * The tabs of the profile screen, in order, with their titles.
     */
    private static final int[] TAB_IDS = {R.id.tab_favorites, R.id.tab_nearby, R.id.tab_friends,
            R.id.tab_friendse, R.id.tab_webservice};
    private static final String[] TAB_TITLES = {"پروفایل", "مکان ها", "اخبار", "نظرات", "وب سرویس"};

    private OnTabSelectListener onTabSelectListener;
    private int currentTabPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to LinearLayout; none of the library's own attributes (the tab resource,
     * the default tab position, colors) are read, so the first tab is always selected at start
     * whatever the layout asks.
     */
    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final BottomBarTab tab = new BottomBarTab(context);
            tab.setId(TAB_IDS[i]);
            tab.setTitle(TAB_TITLES[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(tab);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        getChildAt(currentTabPosition).setSelected(true);
    }

    /**
     * The tab with that id, or null when there is none.
     */
    public BottomBarTab getTabWithId(@IdRes int tabResId) {
        return (BottomBarTab) findViewById(tabResId);
    }

    /**
     * Sets the listener and tells it the currently selected tab at once.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && getChildCount() > 0) {
            listener.onTabSelected(getChildAt(currentTabPosition).getId());
        }
    }

    private void handleClick(BottomBarTab tab) {
        int newPosition = indexOfChild(tab);
        if (newPosition < 0 || newPosition == currentTabPosition) {
            return;
        }
        getChildAt(currentTabPosition).setSelected(false);
        tab.setSelected(true);
        currentTabPosition = newPosition;
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tab.getId());
        }
    }
}
