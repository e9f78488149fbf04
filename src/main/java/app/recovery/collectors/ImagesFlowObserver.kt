package app.recovery.collectors

import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import app.recovery.lambdas.ListFlowCollector
import databinding.ScanDialogBinding

/**
 * Collects the recovery flow of an [ImagesRecovery] screen, handing the
 * adapter's selected items and [binding] to a [ListFlowCollector].
 */
class ImagesFlowObserver(
    private val fragment: ImagesRecovery,
    private val binding: ScanDialogBinding,
) {
    suspend fun run() {
        // The selection is fetched once, before collecting starts, and the same value is passed
        // for every emission.
        val selectedItems = fragment.adapter.getSelectedItems()
        val viewModel = fragment.viewModel
        viewModel.getRecoveryCount()
            .collect(ListFlowCollector(binding, selectedItems, 2))
    }
}
