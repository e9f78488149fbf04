/*
 * Reacts to ViewPager2 page events in a mode fixed by index. While the pager scrolls, mode 0 sets
 * RecoveryUtils' recovered-action value to FALSE and any mode other than 0 and 1 sets its
 * recover-button value to FALSE, logging first. Page selection only logs, mode 1 does nothing at
 * all, and scroll-state changes are ignored in every mode.
 */
package app.recovered.viewpager;

import app.util.RecoveryUtils;

import logging.AppLogger;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class RecoveredPageChangeListener extends ViewPager2.OnPageChangeCallback {
    /**
     * Chooses the branch in each callback; being final, an instance keeps one mode for its
     * lifetime.
     */
    public final int index;

    public RecoveredPageChangeListener(int index) {
        super();
        this.index = index;
    }

    /**
     * Always takes mode 1, so every callback of such an instance returns without effect.
     */
    public RecoveredPageChangeListener(TabLayout pagerOwner) {
        super();
        this.index = 1;
    }

    private final void applyScrollOffset(float positionOffset, int position, int positionOffsetPixels) {
    }

    private final void hidePageHint(int position) {
    }

    private final void resetPageTab(int position) {
    }

    private final void selectFilterTab(int position) {
    }

    private final void showPageHint(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (this.index) {
            default:
                return;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled fires repeatedly during a drag or settle, so the log and the FALSE write
        // happen on each call, not once per swipe.
        switch (this.index) {
            case 0: {
                AppLogger.log(this, "RecoveredDATASCREEN_onPageScrolled");
                RecoveryUtils.INSTANCE.getRecoveredActionVisible().setValue(Boolean.FALSE);
                return;
            }
            case 1:
                return;
            default: {
                AppLogger.log(this, "RecoveredDATASCREEN_onPageScrolled");
                AppLogger.log(this, "recoverBtnDebug__value = false");
                RecoveryUtils.INSTANCE.getRecoverButtonVisible().setValue(Boolean.FALSE);
                return;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (this.index) {
            case 0:
                AppLogger.log(this, "RecoveredDATASCREEN_onPageSelected");
                return;
            case 1:
                return;
            default: {
                AppLogger.log(this, "RecoveredDATASCREEN_onPageSelected");
                return;
            }
        }
    }
}
