package recovery.files.ui

import app.recovery.lambdas.ListFlowCollector
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import databinding.ScanDialogBinding

class SelectedItemsCollector(
    val owner: DocumentsRecovery,
    val binding: ScanDialogBinding
) {
    /**
     * getSelectedItems() is called once, when collection starts. That same result goes with every
     * progress value.
     */
    suspend fun collect() {
        val items = owner.adapter.getSelectedItems()
        owner.viewModel.getRecoveryCount().collect(ListFlowCollector(binding, items, 1))
    }
}
