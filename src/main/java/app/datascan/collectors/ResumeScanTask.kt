package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Forwards straight to mediaScanViewModel.resumeScan(); nothing else happens here.
 */
internal suspend fun resumeScanTask(viewModel: DataScanningViewModel) {
    viewModel.dependencyHolder.scanDataHolder.mediaScanViewModel.resumeScan()
}
