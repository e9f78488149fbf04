package app.recovered.viewpager;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class RecoveryPagerAdapter extends FragmentStateAdapter {
    @Override
    public final int getItemCount() {
        return 4;
    }

    @Override
    public final long getItemId(int position) {
        // The item id is the position itself, so ids stay stable only while the page order stays
        // fixed.
        return position;
    }

    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment;
        // Pages follow the tab titles (photos, videos, audios, documents); any position outside
        // 0 to 3 creates a RecoveredVideosFragment.
        // Positions 2 and 3 use two different ScanResultsFragment classes.
        if (position == 0) {
            fragment = new app.recovery.images.RecoveredImagesFragment();
        } else if (position != 1) {
            if (position != 2) {
                if (position != 3) {
                    fragment = new app.recovery.ui3.RecoveredVideosFragment();
                } else {
                    fragment = new scanui.ScanResultsFragment();
                }
            } else {
                fragment = new app.recovery.ui2.ScanResultsFragment();
            }
        } else {
            fragment = new app.recovery.ui3.RecoveredVideosFragment();
        }
        return fragment;
    }

    /** The pages are child fragments of the host, so they can share its view models. */
    public RecoveryPagerAdapter(Fragment host) {
        super(host);
    }
}
