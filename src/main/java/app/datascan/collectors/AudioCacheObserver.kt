/*
 * Collects the view model's audioCache flow into a SortedResultsCollector built with the constant
 * 3.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class AudioCacheObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.audioCache.collect(SortedResultsCollector(viewModel, 3))
    }
}
