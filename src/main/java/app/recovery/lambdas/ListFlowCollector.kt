/*
 * Receives progress counts from a flow and writes them into the dialog's status view. It switches
 * to the main thread, since emit can be called from a background dispatcher.
 */
package app.recovery.lambdas

import app.model.FileAttributes
import databinding.ScanDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Collects the number of files recovered so far and shows it as "n / total" in the progress
 * dialog; [kind] names the screen that opened it.
 */
class ListFlowCollector(
    private val binding: ScanDialogBinding,
    private val selected: ArrayList<FileAttributes>,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or non-number value shows as 0. For example, 3 done out of 10 selected files
        // reads "3 / 10".
        val done = (value as? Number)?.toInt() ?: 0
        withContext(Dispatchers.Main) {
            binding.statusView.text = "$done / ${selected.size}"
        }
    }
}
