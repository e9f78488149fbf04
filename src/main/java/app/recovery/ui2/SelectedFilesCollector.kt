/*
 * Collects the view model's recovery count into a ListFlowCollector that also holds the dialog
 * binding and the selected items, as the body of a coroutine launched with a CoroutineScope.
 */
package app.recovery.ui2

import databinding.ScanDialogBinding
import app.data.ScanDataHolder
import app.recovery.lambdas.ListFlowCollector
import kotlinx.coroutines.CoroutineScope

/**
 * Launch block of the delete progress dialog: feeds the processed count into the dialog texts.
 */
class SelectedFilesCollector(
    private val fragment: ScanResultsFragment,
    private val dialogBinding: ScanDialogBinding
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; collection runs in the calling coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.collectSelectedFiles(dialogBinding)
}

suspend fun ScanResultsFragment.collectSelectedFiles(dialogBinding: ScanDialogBinding) {
    // The list of selected items is fixed when collection starts, so later changes to the
    // adapter's items do not reach the collector.
    val selectedItems = adapter.getSelectedItems()

    val selectionFlow = this.viewModel.getRecoveryCount()
    val flowCollector = ListFlowCollector(dialogBinding, selectedItems, 8)
    selectionFlow.collect(flowCollector)
}
