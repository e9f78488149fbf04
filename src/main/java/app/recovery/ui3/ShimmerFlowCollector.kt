package app.recovery.ui3

import app.recovery.lambdas.ListFlowCollector
import app.data.ScanDataHolder
import databinding.ScanDialogBinding
import kotlinx.coroutines.CoroutineScope

/**
 * Launch block of the delete progress dialog: feeds the processed count into the dialog texts.
 */
class ShimmerFlowCollector(val fragment: RecoveredVideosFragment, val dialogBinding: ScanDialogBinding) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = collect()

    suspend fun collect() {
        val selected = fragment.adapter.getSelectedItems()
        val recoveryCount = fragment.getViewModel().getRecoveryCount()
        recoveryCount.collect(ListFlowCollector(dialogBinding, selected, 11))
    }
}
