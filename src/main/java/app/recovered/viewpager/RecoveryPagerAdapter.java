package app.recovered.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.J_2;

import pageradapter.FragmentPageAdapter;

public final class RecoveryPagerAdapter extends FragmentPageAdapter {
    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final long getItemId(int i) {
        // The item id is the position itself, so ids stay stable only while the page order stays
        // fixed.
        return (long) i;
    }

    @Override
    public final Fragment createFragment(int i) {
        Fragment fragment;
        // Position 0 and any position outside 0 to 3 both create a DorveTorFragment.
        // Positions 2 and 3 use two different ScanResultsFragment classes.
        if (i == 0) {
            fragment = new app.recovery.ui3.DorveTorFragment();
        } else if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    fragment = new app.recovery.ui3.DorveTorFragment();
                } else {
                    fragment = new scanui.ScanResultsFragment();
                }
            } else {
                fragment = new app.recovery.ui2.ScanResultsFragment();
            }
        } else {
            fragment = new app.recovery.images.RecoveredImagesFragment();
        }
        return fragment;
    }

    public RecoveryPagerAdapter(J_2 fragmentManager) {
        super(fragmentManager);
    }
}
