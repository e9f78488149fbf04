/*
 * Collects the view model's fileCount flow through ScanProgressCollector mode 4, which writes the
 * count only when the screen comes from files recovery.
 */
package app.scanprogress

import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import kotlinx.coroutines.CoroutineScope

class OtherCountCollector(
    private val screen: ScanningProgress
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        screen.viewModel.fileCount.collect(ScanProgressCollector(screen, 4))
    }
}
