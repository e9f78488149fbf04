/*
 * Starts the image scan on the one shared scanner, which it reaches through
 * viewModel.dependencyHolder.repository.
 */
package app.datascan.collectors

import app.media.MediaScanViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Starts the image storage scan; nothing else happens here.
 */
internal suspend fun startImageScanTask(viewModel: DataScanningViewModel) {
    MediaScanViewModel.startImageScan(viewModel.dependencyHolder.repository.scanner)
}
