/*
 * Collects the view model's fileCache flow into a SortedResultsCollector built with the constant
 * 4.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class FileCacheObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.fileCache.collect(SortedResultsCollector(viewModel, 4))
    }
}
