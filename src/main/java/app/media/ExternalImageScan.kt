/*
 * Image counterpart of the document scan. It flags image recovery as running and walks external
 * storage against the gallery image list. Only when scanJob is still active does it report the
 * image count on the main thread.
 */
package app.media

import android.os.Environment
import app.util.RecoveryUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun externalImageScan(viewModel: MediaScanViewModel) {

    RecoveryUtils.isImageRecoveryRunning = true

    viewModel.scanStatus.value = RecoveryUtils.SCANNING_STATUS

    val fileFolder = File(Environment.getExternalStorageDirectory().absolutePath)

    val galleryImages =  viewModel.fetchOrGetGalleryImages()

    viewModel.scanDirectory(fileFolder,galleryImages)

    // If scanJob was cancelled during the folder walk, this throws CancellationException and the
    // count update below never runs.
    viewModel.scanJob?.ensureActive()

    withContext(Dispatchers.Main) {

        // Home now opens the image results instead of a new scan
        RecoveryUtils.imagesRecovered = true
        // With a null image list the count reported is 0.
        viewModel.updateRecImages(galleryImages?.size ?: 0)

    }

}
