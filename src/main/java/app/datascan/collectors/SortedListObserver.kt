/*
 * Collects scannedImages into a SortedListCollector built view-model-first, which selects mode 0,
 * so each non-null list is sorted into imageScanResult.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.CoroutineScope

internal class SortedListObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe(scope: CoroutineScope) {
        viewModel.scannedImages.collect(
            SortedListCollector(
                viewModel,
                scope
            )
        )
    }
}
