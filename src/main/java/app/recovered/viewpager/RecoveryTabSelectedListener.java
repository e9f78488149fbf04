/*
 * Maps TabLayout selection events onto one target chosen by index: with 0 the target is a
 * RecoveredData screen, with 1 a ViewPager2, and with any other value a RecoveryResultMain screen.
 * Selecting a tab on either screen records its position in RecoveryUtils and restyles the tab, and
 * the result screen also shows or hides views for that position. For the pager, selection moves to
 * the matching page. Unselecting clears the styling, and reselecting does nothing.
 */
package app.recovered.viewpager;

import androidx.viewpager2.widget.ViewPager2;

import app.util.RecoveryUtils;

import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain;
import com.brarofen.photo.calbriapps.ui.recovered.viewpager.RecoveredData;

import logging.AppLogger;

import com.google.android.material.tabs.TabLayout;

public final class RecoveryTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final int index;
    /**
     * Held as Object and cast per branch, so an index paired with another target type fails with
     * ClassCastException.
     */
    public final Object target;

    public RecoveryTabSelectedListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        Object obj = this.target;
        switch (this.index) {
            case 0:
                ((RecoveredData) obj).updateTabStyle(tab, false);
                break;
            case 1:
                break;
            default:
                ((RecoveryResultMain) obj).updateTabHighlight(tab, false);
                break;
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        Integer selectedPosition;
        Object obj = this.target;
        switch (this.index) {
            case 0:
                if (tab != null) {
                    selectedPosition = Integer.valueOf(tab.getPosition());
                } else {
                    selectedPosition = null;
                }
                if (selectedPosition != null) {
                    int tabPosition = tab.getPosition();
                    RecoveryUtils.INSTANCE.setRecoveredTabPosition(tabPosition);
                }
                ((RecoveredData) obj).updateTabStyle(tab, true);
                break;
            case 1:
                // Passing true animates the move; tab position n becomes page n, so tabs and pages
                // must be in the same order.
                int position = tab.getPosition();
                ((ViewPager2) obj).setCurrentItem(position, true);
                break;
            default:
                if (tab != null) {
                    selectedPosition = Integer.valueOf(tab.getPosition());
                } else {
                    selectedPosition = null;
                }
                if (selectedPosition != null) {
                    AppLogger.log(this, "RecoveryResultDepthTabPosition==onTabSelected" + tab.getPosition());
                    int tabPos = tab.getPosition();
                    RecoveryUtils.INSTANCE.setRecoveryResultTabPosition(tabPos);
                    // The position is saved in RecoveryUtils before the views are switched for it;
                    // both steps run only for a non-null tab.
                    RecoveryResultMain.showHideViewsOnTabChange((RecoveryResultMain) obj, tabPos);
                }
                ((RecoveryResultMain) obj).updateTabHighlight(tab, true);
                break;
        }
    }
}
