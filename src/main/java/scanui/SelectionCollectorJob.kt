package scanui

import app.recovery.lambdas.ListFlowCollector
import scandata.ScanDataHolder
import scandialog.ScanDialogBinding

// Collects the shared results flow until the calling scope is cancelled.
internal suspend fun collectSelection(fragment: ScanResultsFragment, selection: ScanDialogBinding) {
    // This one list is handed to the collector for every emission.
    val list = fragment.foundFilesAdapter.selectedItems
    // The cast throws if scanHolder is not a ScanDataHolder.
    val flow = (fragment.scanModel.dependencyHolder.scanHolder as ScanDataHolder).dataSource.results
    flow.collect(ListFlowCollector(selection, list, 9))
}
