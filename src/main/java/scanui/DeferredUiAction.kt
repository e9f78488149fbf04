/*
 * A Runnable posted to the main looper. Kind 0 animates the loaded-item count into the empty text.
 * Every other kind dismisses the dialog, clears the selection and rescans.
 */
package scanui

import app.util.AppHelpers

internal class DeferredUiAction(
    private val fragment: ScanResultsFragment,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Animates the count of loaded items into the count text.
                AppHelpers.countUp(fragment.binding.emptyText, fragment.allItems.size)
            }
            1 -> {
                // A null dialog only skips the dismissal; clearing and rescanning still run.
                fragment.dialog?.dismiss()
                fragment.clearSelection()
                fragment.startScanning()
            }
            else -> {
                fragment.dialog?.dismiss()
                fragment.clearSelection()
                fragment.startScanning()
            }
        }
    }
}
