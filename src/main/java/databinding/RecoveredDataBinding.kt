package databinding

import android.widget.Button
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** Binding of the recovered-files screen (layout 0x7f0d0069), built by RecoveredData. */
class RecoveredDataBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val backLayout: FrameLayout,
    @JvmField val filterButton: Button,
    @JvmField val tabLayout: TabLayout,
    @JvmField val viewPager: ViewPager2,
    @JvmField val selectAllButton: Button,
    @JvmField val recoverCard: CardView,
    @JvmField val recoverLayout: FrameLayout,
)
