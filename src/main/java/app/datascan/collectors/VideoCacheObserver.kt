/*
 * Collects the view model's videoCache flow into a SortedResultsCollector built with the constant
 * 6.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class VideoCacheObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.videoCache.collect(SortedResultsCollector(viewModel, 6))
    }
}
