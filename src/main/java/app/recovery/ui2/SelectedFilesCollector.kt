package app.recovery.ui2

import scandialog.ScanDialogBinding
import scandata.ScanDataHolder
import app.recovery.lambdas.ListFlowCollector

suspend fun ScanResultsFragment.collectSelectedFiles(scanningBinding: ScanDialogBinding) {
    val adapter = this@ScanResultsFragment.adapter
    // The selection is captured once; later selection changes do not reach the collector.
    val selectedItems = adapter.getSelectedItems()

    // The cast throws if dataHolder is not a ScanDataHolder.
    val selectionFlow = (this@ScanResultsFragment.viewModel.dependencyHolder.dataHolder as ScanDataHolder).scanStore.selectionFlow
    val flowCollector = ListFlowCollector(scanningBinding, selectedItems, 8)
    // Suspends until selectionFlow completes or the coroutine is cancelled.
    selectionFlow.collect(flowCollector)
}
