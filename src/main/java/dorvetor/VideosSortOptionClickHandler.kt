/*
 * Implements () -> Unit, so an instance can be passed wherever a no-argument lambda is expected.
 */
package dorvetor

import androidx.fragment.app.FragmentActivity
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery

/**
 * Click handler of one option of the [VideosRecovery] sort sheet. Keys 0 and 1 mark ascending or
 * descending; 2, 3 and any other key mark name, date or size.
 */
class VideosSortOptionClickHandler(val owner: VideosRecovery, val activity: FragmentActivity, val key: Int) :
    () -> Unit {
    override fun invoke() {
        // bindingSheet is read at click time, not at construction. If it is null, every view
        // argument is null.
        val sheet = owner.bindingSheet
        when (key) {
            // Keys 0 and 1 pass the same two views in swapped order. Keys 2, 3 and any other key
            // change which of the three views comes first. Key 5, for example, puts footerText
            // first.
            0 -> owner.selectOption(activity, sheet?.valueText, sheet?.captionText)
            1 -> owner.selectOption(activity, sheet?.captionText, sheet?.valueText)
            2 -> owner.selectOption(activity, sheet?.noteText, sheet?.domainText, sheet?.footerText)
            3 -> owner.selectOption(activity, sheet?.domainText, sheet?.noteText, sheet?.footerText)
            else -> owner.selectOption(activity, sheet?.footerText, sheet?.noteText, sheet?.domainText)
        }
    }
}
