/*
 * Starts the document scan on the shared scanner, which it reaches through the view model's
 * dependency holder and repository chain.
 */
package app.datascan.collectors

import app.media.MediaScanViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/**
 * Starts the document storage scan; nothing else happens here.
 */
internal suspend fun startDocumentScanTask(viewModel: DataScanningViewModel) {
    MediaScanViewModel.startDocumentScan(viewModel.dependencyHolder.repository.scanner)
}
