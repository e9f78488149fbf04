/*
 * Reads the audio screen's selected items once, before collecting, then collects the view model's
 * recovery count into a ListFlowCollector built with the dialog binding, those items and kind 0.
 */
package app.recovery.lambdas

import databinding.ScanDialogBinding
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery

import kotlinx.coroutines.CoroutineScope

class RecoveryListCollector(
    private val recovery: AudioRecovery,
    private val binding: ScanDialogBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val adapter = recovery.adapter

        val items = adapter.getSelectedItems()
        recovery.viewModel.getRecoveryCount().collect(ListFlowCollector(binding, items, 0))
    }
}
