package app.recovery.ui3

import app.recovery.lambdas.ListFlowCollector
import scandata.ScanDataHolder
import scanning.ScanDialogBinding
import kotlinx.coroutines.CoroutineScope

/**
 * Launch block of the delete progress dialog: feeds the processed count into the dialog texts.
 */
class ShimmerFlowCollector(val fragment: DorveTorFragment, val callback: ScanDialogBinding) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = collect()

    suspend fun collect() {
        val selected = fragment.adapter.getSelectedItems()
        // holder is cast to ScanDataHolder; any other type throws ClassCastException before
        // collection starts.
        val producer = fragment.getViewModel().getRecoveryCount()
        producer.collect(ListFlowCollector(callback, selected, 11))
    }
}
