/*
 * Collects the view model's recoveredAudios flow into a SortedResultsCollector built with the
 * constant 7.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class RecoveredAudiosObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.recoveredAudios.collect(SortedResultsCollector(viewModel, 7))
    }
}
