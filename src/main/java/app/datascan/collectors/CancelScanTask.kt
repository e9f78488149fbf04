package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Forwards straight to mediaScanViewModel.cancelScan(); nothing else happens here.
 */
internal suspend fun cancelScanTask(viewModel: DataScanningViewModel) {
    viewModel.dependencyHolder.scanDataHolder.mediaScanViewModel.cancelScan()
}
