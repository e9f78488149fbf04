package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Forwards straight to mediaScanViewModel.pauseScan(); nothing else happens here.
 */
internal suspend fun pauseScanTask(viewModel: DataScanningViewModel) {
    viewModel.dependencyHolder.scanDataHolder.mediaScanViewModel.pauseScan()
}
