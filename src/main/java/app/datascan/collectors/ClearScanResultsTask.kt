package app.datascan.collectors

import app.media.MediaScanViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Starts the video storage scan; nothing else happens here.
 */
internal suspend fun clearScanResultsTask(viewModel: DataScanningViewModel) {
    MediaScanViewModel.startEdVideoScan(viewModel.dependencyHolder.scanDataHolder.mediaScanViewModel)
}
