/*
 * Function object that, when invoked, reads the ImagesRecovery sort sheet binding. It passes one
 * text view as chosen and its group partners as the rest to selectSortOption. bindingSheet is read
 * on each call, so a sheet rebuilt after construction is still used.
 */
package app.recovery.collectors

import androidx.fragment.app.FragmentActivity
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery

/**
 * Click handler of one option of the [ImagesRecovery] sort sheet. Keys 0 and 1 mark ascending or
 * descending; 2, 3 and any other key mark name, date or size.
 */
class ImagesSortOptionClickHandler(val owner: ImagesRecovery, val activity: FragmentActivity, val key: Int) :
    () -> Unit {
    override fun invoke() {
        // A null sheet makes every view argument passed on null.
        val sheet = owner.bindingSheet
        when (key) {
            0 -> owner.selectSortOption(activity, sheet?.valueText, sheet?.captionText)
            1 -> owner.selectSortOption(activity, sheet?.captionText, sheet?.valueText)
            2 -> owner.selectSortOption(activity, sheet?.noteText, sheet?.domainText, sheet?.footerText)
            3 -> owner.selectSortOption(activity, sheet?.domainText, sheet?.noteText, sheet?.footerText)
            else -> owner.selectSortOption(activity, sheet?.footerText, sheet?.noteText, sheet?.domainText)
        }
    }
}
