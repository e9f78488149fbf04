package app.datascan.collectors

import app.media.MediaScanViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Starts the image storage scan; nothing else happens here.
 */
internal suspend fun resumeScanTask(viewModel: DataScanningViewModel) {
    MediaScanViewModel.startStorageScan(viewModel.dependencyHolder.scanDataHolder.mediaScanViewModel)
}
