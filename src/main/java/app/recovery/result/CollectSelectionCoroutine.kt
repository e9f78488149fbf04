/*
 * Collects the view model's recovery count flow into a ListFlowCollector that is bound to the
 * progress dialog binding and to the selection read at the start.
 */
package app.recovery.result

import app.recovery.lambdas.ListFlowCollector
import databinding.ScanDialogBinding

suspend fun collectSelectionCoroutine(fragment: ScanResultFragment,dialogBinding:ScanDialogBinding) {


    val selectionList= fragment.adapter.getSelectedItems()

    fragment.viewModel.getRecoveryCount().collect(ListFlowCollector(dialogBinding, selectionList, 5))


}
