package scanui

import app.recovery.lambdas.ListFlowCollector
import app.data.ScanDataHolder
import databinding.ScanDialogBinding
import kotlinx.coroutines.CoroutineScope

/**
 * Launch block of the delete progress dialog: collects the processed count until the calling scope
 * is cancelled.
 */
class SelectionCollectorJob(
    private val fragment: ScanResultsFragment,
    private val dialogBinding: ScanDialogBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = collectSelection(fragment, dialogBinding)
}

// Collects the shared results flow until the calling scope is cancelled.
internal suspend fun collectSelection(fragment: ScanResultsFragment, dialogBinding: ScanDialogBinding) {
    // This one list is handed to the collector for every emission.
    val list = fragment.foundFilesAdapter.selectedItems
    val flow = fragment.scanModel.getRecoveryCount()
    flow.collect(ListFlowCollector(dialogBinding, list, 9))
}
