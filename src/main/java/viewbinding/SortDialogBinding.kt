/*
 * Inflates the sort sheet and keeps seven TextViews from it. The twelve computed properties are
 * aliases, so each option is reachable under two names. For example, ascendingButton and
 * orderOption both return valueText, the view found under ascending.
 */
package viewbinding

import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brarofen.photo.calbriapps.R

/**
 * Binding of layout sort_dialog, the sort sheet: valueText / captionText = ascending /
 * descending, noteText / domainText / footerText = name / date / size, confirmText = apply,
 * titleText = cancel.
 */
class SortDialogBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val valueText: TextView,
    @JvmField val captionText: TextView,
    @JvmField val noteText: TextView,
    @JvmField val domainText: TextView,
    @JvmField val footerText: TextView,
    @JvmField val confirmText: TextView,
    @JvmField val titleText: TextView,
) {
    // The same views under the names the documents and images screens use.
    val orderOption: TextView get() = valueText
    val reversedOrderOption: TextView get() = captionText
    val secondFieldOption: TextView get() = noteText
    /**
     * firstFieldOption is domainText, the sortByDate view, while secondFieldOption above is
     * noteText, the sortByName view.
     */
    val firstFieldOption: TextView get() = domainText
    val thirdFieldOption: TextView get() = footerText
    val ascendingButton: TextView get() = valueText
    val descendingButton: TextView get() = captionText
    val nameButton: TextView get() = noteText
    val dateButton: TextView get() = domainText
    val sizeButton: TextView get() = footerText
    val applyButton: TextView get() = confirmText
    /**
     * cancelButton and titleText are one view, found under cancelSort.
     */
    val cancelButton: TextView get() = titleText

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SortDialogBinding {
            val root = inflater.inflate(R.layout.sort_dialog, null, false) as ConstraintLayout
            // Arguments follow the constructor order. Because the constructor's parameters are
            // non-null TextViews, an id that is not found throws NullPointerException during
            // construction, and a view of another class under an id fails the cast.
            return SortDialogBinding(
                root,
                root.findViewById(R.id.ascending),
                root.findViewById(R.id.descending),
                root.findViewById(R.id.sortByName),
                root.findViewById(R.id.sortByDate),
                root.findViewById(R.id.sortBySize),
                root.findViewById(R.id.applySort),
                root.findViewById(R.id.cancelSort),
            )
        }
    }
}
