package app.recovery.ui3

import app.recovery.lambdas.ListFlowCollector
import scandata.ScanDataHolder
import scanning.ScanDialogBinding

class ShimmerFlowCollector(val fragment: DorveTorFragment, val callback: ScanDialogBinding) {

    suspend fun collect() {
        val selected = fragment.adapter.getSelectedItems()
        // holder is cast to ScanDataHolder; any other type throws ClassCastException before
        // collection starts.
        val souce =
            ((fragment.getViewModel().dependencyHolder.holder) as ScanDataHolder).dataSource
        val producer = souce.resultFlow
        producer.collect(ListFlowCollector(callback, selected, 11))
    }
}
