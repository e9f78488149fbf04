/*
 * Collects the view model's imageCache flow into a SortedResultsCollector built with the constant
 * 5.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class ImageCacheObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.imageCache.collect(SortedResultsCollector(viewModel, 5))
    }
}
