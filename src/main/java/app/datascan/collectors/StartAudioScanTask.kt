/*
 * Starts the audio scan on the single shared scanner, which it reaches through
 * viewModel.dependencyHolder.repository, so every screen holding that scanner sees the results.
 */
package app.datascan.collectors

import app.media.MediaScanViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Starts the audio storage scan; nothing else happens here.
 */
internal suspend fun startAudioScanTask(viewModel: DataScanningViewModel) {
    MediaScanViewModel.startAudioScan(viewModel.dependencyHolder.repository.scanner)
}
