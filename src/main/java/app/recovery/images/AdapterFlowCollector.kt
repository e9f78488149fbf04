/*
 * Suspending block that reads the fragment adapter's selected items, then collects the view
 * model's recovery-count flow. Each emission goes to a ListFlowCollector that holds the dialog
 * binding and that selection.
 */
package app.recovery.images

import app.recovery.lambdas.ListFlowCollector
import kotlinx.coroutines.CoroutineScope
import databinding.ScanDialogBinding
import app.data.ScanDataHolder

/** Collects scan results together with the adapter's currently selected items. */
class AdapterFlowCollector(
    val fragment: RecoveredImagesFragment,
    val dialogBinding: ScanDialogBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val selectedItems = fragment.adapter.getSelectedItems()
        val flow = fragment.viewModel.getRecoveryCount()
        flow.collect(ListFlowCollector(dialogBinding, selectedItems, 10))
    }
}
