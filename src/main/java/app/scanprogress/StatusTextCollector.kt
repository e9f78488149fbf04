/*
 * Collects the view model's scanCount flow through ScanProgressCollector mode 0, which shows each
 * value as the subtitle while the status is scanning.
 */
package app.scanprogress

import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import kotlinx.coroutines.CoroutineScope

class StatusTextCollector(
    private val screen: ScanningProgress
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        screen.viewModel.scanCount.collect(ScanProgressCollector(screen, 0))
    }
}
