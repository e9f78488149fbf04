package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Forwards straight to mediaScanViewModel.clearResults(); nothing else happens here.
 */
internal suspend fun clearScanResultsTask(viewModel: DataScanningViewModel) {
    viewModel.dependencyHolder.scanDataHolder.mediaScanViewModel.clearResults()
}
