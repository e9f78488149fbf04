package viewbinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

/**
 * Binding of the recovery-results screen (layout recovery_result_main, RecoveryResultMain).
 */
class RecoveryResultMainBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val layout: FrameLayout,
    @JvmField val recoverButton: MaterialButton,
    @JvmField val recoveryLayout: CardView,
    @JvmField val tabLayout: TabLayout,
    @JvmField val pager: ViewPager2,
    @JvmField val titleView: TextView,
    @JvmField val sortIcon: FrameLayout,
)
