/*
 * Collects recoveredImages into a SortedListCollector built scope-first, which selects mode 1, so
 * each emitted list is sorted into imageRestoreResult.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.CoroutineScope

internal class RecoveredImagesObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe(scope: CoroutineScope) {
        viewModel.recoveredImages.collect(
            SortedListCollector(
                scope,
                viewModel
            )
        )
    }
}
