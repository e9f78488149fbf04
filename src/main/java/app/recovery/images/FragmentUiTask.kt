/*
 * Runnable that is posted with a delay onto the main looper by ResultObserver. Action 0 counts the
 * empty-state text up to the current item count. Action 1 and every other code dismiss the loading
 * dialog, clear the selection and restart collection.
 */
package app.recovery.images

import app.util.AppHelpers

/** Delayed UI update on [fragment]; [action] selects which update runs. */
class FragmentUiTask(val fragment: RecoveredImagesFragment, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> AppHelpers.countUp(fragment.binding.emptyText, fragment.allItems.size)
            1 -> {
                fragment.loadingDialog?.dismiss()
                fragment.clearSelection()
                fragment.startCollecting()
            }
            else -> {
                fragment.loadingDialog?.dismiss()
                fragment.clearSelection()
                fragment.startCollecting()
            }
        }
    }
}
