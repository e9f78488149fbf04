/*
 * Collects the view model's scannedFiles flow into a SortedResultsCollector built with the
 * constant 1.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

internal class ScannedFilesObserver(private val viewModel: DataScanningViewModel) {
    suspend fun observe() {
        viewModel.scannedFiles.collect(SortedResultsCollector(viewModel, 1))
    }
}
