/*
 * Collects the view model's recoveredFiles flow into a SortedResultsCollector built with the
 * constant 8.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class RecoveredFilesObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.recoveredFiles.collect(SortedResultsCollector(viewModel, 8))
    }
}
