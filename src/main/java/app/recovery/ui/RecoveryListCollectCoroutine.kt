/*
 * Suspends while collecting the view model's recovery count flow through a ListFlowCollector built
 * with the dialog binding, the currently selected items and 6.
 */
package app.recovery.ui

import app.recovery.lambdas.ListFlowCollector
import databinding.ScanDialogBinding

suspend fun collectRecoveryList(fragment: ImagesResultFragment, dialogBinding: ScanDialogBinding) {

    val selectedItems = fragment.adapter.getSelectedItems()
    fragment.viewModel.getRecoveryCount().collect(ListFlowCollector(dialogBinding, selectedItems, 6))

}
