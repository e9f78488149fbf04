/*
 * Collects the view model's scannedVideos flow into a SortedResultsCollector built with the
 * constant 2.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class ScannedVideosObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.scannedVideos.collect(SortedResultsCollector(viewModel, 2))
    }
}
