/*
 * Collects the view model's recoveredVideos flow into a SortedResultsCollector built with the
 * constant 9.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class RecoveredVideosObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.recoveredVideos.collect(SortedResultsCollector(viewModel, 9))
    }
}
