package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Suspends while scannedAudios is collected. Each emission takes the type 0 branch.
 */
internal suspend fun DataScanningViewModel.collectResultsFlowTask() {
    this.scannedAudios.collect(SortedResultsCollector(this, 0))
}
