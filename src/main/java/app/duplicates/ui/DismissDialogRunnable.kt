/*
 * Whatever its mode, this runnable dismisses the DuplicateContent's dialog if one is set and then
 * calls startShimmerAndCollect on the same fragment. LoadingStateObserver posts it for the delayed
 * path.
 */
package app.duplicates.ui

import android.app.Dialog
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent

class DismissDialogRunnable(private val content: DuplicateContent, private val mode: Int) :
    Runnable {
    override fun run() {
        // Both branches run the same steps, so the mode value does not change the outcome.
        when (mode) {
            0 -> {
                val dialog: Dialog? = content.dialog
                if (dialog != null) {
                    dialog.dismiss()
                }
                // This call comes after the dismissal, so the shimmer and collection start once
                // the dialog is gone.
                content.startShimmerAndCollect()
            }

            else -> {
                val dialog: Dialog? = content.dialog
                if (dialog != null) {
                    dialog.dismiss()
                }
                content.startShimmerAndCollect()
            }
        }
    }
}
