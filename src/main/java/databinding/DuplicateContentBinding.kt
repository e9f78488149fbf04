/*
 * Inflates the duplicate results screen and looks up seventeen views once. The screen then
 * switches between states by changing visibility on contentLayout, frameLayout, infoLayout and
 * loadingView. selectAll and dataRecyclerRv are getters over checkBox and recyclerView, so each
 * pair is the same view under two names.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brarofen.photo.calbriapps.R
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Binding of layout duplicate_content: the duplicate results list. contentLayout and frameLayout
 * hold the loading shimmers; infoLayout holds the list and the selection footer; headerLayout
 * shows the number of redundant copies; loadingView is the empty state.
 */
class DuplicateContentBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val header: TextView,
    @JvmField val btnBack: View,
    @JvmField val checkBox: CheckBox,
    @JvmField val deleteBtn: View,
    @JvmField val shimmerRecyclerRv: RecyclerView,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val contentLayout: View,
    @JvmField val shimmerLayout: ShimmerFrameLayout,
    @JvmField val headerLayout: View,
    @JvmField val frameLayout: ShimmerFrameLayout,
    @JvmField val infoLayout: View,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField val selectedCount: TextView,
    @JvmField val selectedSize: TextView,
    @JvmField val loadingView: View,
) {
    /** The select-all box and the duplicates list under the names DuplicateContent reads. */
    val selectAll: CheckBox get() = checkBox
    val dataRecyclerRv: RecyclerView get() = recyclerView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DuplicateContentBinding {
            // With no parent, the root's layout_ attributes are not turned into LayoutParams, so
            // whatever adds the root supplies its own.
            val root = inflater.inflate(R.layout.duplicate_content, null, false) as ConstraintLayout
            // Many arguments share a type: View, RecyclerView, ShimmerFrameLayout and TextView.
            // Swapping two of the same type still compiles but binds the wrong view, so this order
            // must match the constructor's parameters one for one.
            return DuplicateContentBinding(
                root,
                root.findViewById(R.id.header),
                root.findViewById(R.id.btnBack),
                root.findViewById(R.id.checkBox),
                root.findViewById(R.id.deleteBtn),
                root.findViewById(R.id.shimmerRecyclerRv),
                root.findViewById(R.id.recyclerView),
                root.findViewById(R.id.contentLayout),
                root.findViewById(R.id.shimmerLayout),
                root.findViewById(R.id.headerLayout),
                root.findViewById(R.id.frameLayout),
                root.findViewById(R.id.infoLayout),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.subtitleText),
                root.findViewById(R.id.selectedCount),
                root.findViewById(R.id.selectedSize),
                root.findViewById(R.id.loadingView),
            )
        }
    }
}
