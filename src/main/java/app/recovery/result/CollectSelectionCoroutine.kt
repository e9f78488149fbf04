package app.recovery.result

import app.recovery.lambdas.ListFlowCollector
import binding.ScanDialogBinding

suspend fun collectSelectionCoroutine(fragment: ScanResultFragment,dialogBinding:ScanDialogBinding) {


    // The selection is read once, so later selection changes are not seen by this collector.
    val selectionList= fragment.adapter.getSelectedItems()

    fragment.getViewModel().getRecoveryCount().collect(ListFlowCollector(dialogBinding, selectionList, 5))


}
