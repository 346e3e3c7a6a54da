// Stand-in for com.roughike.bottombar.OnTabSelectListener of the BottomBar library, which no
// registry this build uses serves; see BottomBar.java.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

/**
 * Told the id of the tab that became selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
