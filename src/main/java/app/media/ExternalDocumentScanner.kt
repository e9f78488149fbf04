/*
 * Runs the external-storage document scan as a suspend step. It marks file recovery as running and
 * the status as scanning, then walks the storage root against the gallery document list. If
 * scanJob is still active, it sets filesRecovered and publishes the list size on the main thread.
 */
package app.media

import android.os.Environment
import app.util.RecoveryUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun MediaScanViewModel.externalDocumentScanner(viewModel: MediaScanViewModel) {
    RecoveryUtils.isFileRecoveryRunning = true
    viewModel.scanStatus.value = RecoveryUtils.SCANNING_STATUS

    val externalRoot = File(Environment.getExternalStorageDirectory().absolutePath)
    val galleryDocuments = viewModel.fetchOrGetGalleryDocuments()
    // The gallery documents go in the last (documents) slot; the other slots are null.
    viewModel.scanDirectory(externalRoot, null, null, null, galleryDocuments)
    // If scanJob was cancelled, this throws, so the worker below is never created.
    viewModel.scanJob?.ensureActive()

    withContext(Dispatchers.Main) {
        RecoveryUtils.filesRecovered = true
        // A null document list is reported as 0.
        viewModel.updateRecImages(galleryDocuments?.size ?: 0)
    }
}
