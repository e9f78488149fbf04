/*
 * Starts the video scan on the shared scanner, which it reaches through the view model's
 * dependency holder and its repository.
 */
package app.datascan.collectors

import app.media.MediaScanViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Starts the video storage scan; nothing else happens here.
 */
internal suspend fun startVideoScanTask(viewModel: DataScanningViewModel) {
    MediaScanViewModel.startVideoScan(viewModel.dependencyHolder.repository.scanner)
}
