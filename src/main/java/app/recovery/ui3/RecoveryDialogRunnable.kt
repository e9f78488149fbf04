/*
 * A Runnable whose kind picks the work done on the fragment. Kind 0 counts the empty text up to
 * the current item count. Kind 1 and every other kind dismiss the dialog, clear the selection and
 * start a new scan.
 */
package app.recovery.ui3

import app.util.countUp

class RecoveryDialogRunnable(val target: RecoveredVideosFragment, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target
                val binding = fragment.binding
                // The target is the size of items at the moment the runnable runs, not when it was
                // posted.
                binding.emptyText.countUp(fragment.items.size)
            }
            1 -> {
                val fragment = target
                fragment.dialog?.dismiss()
                fragment.clearSelection()
                fragment.startScan()
            }
            else -> {
                val fragment = target
                fragment.dialog?.dismiss()
                fragment.clearSelection()
                fragment.startScan()
            }
        }
    }
}
