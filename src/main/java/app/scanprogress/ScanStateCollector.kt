/*
 * Collects the view model's scanStatus flow with a RecoveryEventCollector in mode 1, handing it
 * the collecting coroutine scope and the screen; invoke suspends while that collection runs.
 */
package app.scanprogress

import app.recovery.collectors.RecoveryEventCollector
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import kotlinx.coroutines.CoroutineScope

class ScanStateCollector(
    private val screen: ScanningProgress
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        screen.viewModel.scanStatus.collect(
            RecoveryEventCollector(1, scope, screen)
        )
    }
}
