/*
 * Runnable that acts on a ScanResultsFragment according to kind: kind 0 counts the empty text up
 * to the number of items in allItems. Kind 1 and any other kind both dismiss the progress dialog,
 * clear the selection and start a new scan.
 */
package app.recovery.ui2

import app.util.AppHelpers

class DelayedActionRunnable(
    private val owner: ScanResultsFragment,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (this.kind) {
            0 -> {
                val emptyText = this.owner.binding.emptyText
                AppHelpers.countUp(emptyText, this.owner.allItems.size)

            }
            1 -> {
                val progressDialog = this.owner.progressDialog
                progressDialog?.dismiss()
                this.owner.clearSelection()
                this.owner.startScan()
            }
            else -> {
                this.owner.progressDialog?.dismiss()
                this.owner.clearSelection()
                this.owner.startScan()
            }
        }
    }
}
