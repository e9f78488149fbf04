/*
 * Collects the view model's imageCount flow through ScanProgressCollector mode 1, which writes the
 * count only when the screen comes from images recovery.
 */
package app.scanprogress

import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import kotlinx.coroutines.CoroutineScope

class PhotoCountCollector(
    private val screen: ScanningProgress
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        screen.viewModel.imageCount.collect(ScanProgressCollector(screen, 1))
    }
}
