/*
 * Video counterpart of the image and document scans. It flags video recovery as running, logs the
 * start and walks external storage against the gallery video list. Unless scanJob was cancelled,
 * it then sets videosRecovered and reports the count on the main thread.
 */
package app.media

import android.os.Environment
import logging.AppLogger
import app.util.RecoveryUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun externalVideoScan(scope: CoroutineScope, viewModel: MediaScanViewModel) {

    RecoveryUtils.isVideoRecoveryRunning = true

    // The scope parameter is used only for this log line.
    AppLogger.log(scope, "scanningissuedebug startEDVideosScanning")

    viewModel.scanStatus.value = RecoveryUtils.SCANNING_STATUS

    val fileFolder = File(Environment.getExternalStorageDirectory().absolutePath)

    // This holds the gallery videos and is passed by name as videosList.
    val galleryVideos = viewModel.fetchOrGetGalleryVideos()

    viewModel.scanDirectory(fileFolder, videosList = galleryVideos)

    // A cancelled scanJob throws here, skipping the main-thread count update.
    viewModel.scanJob?.ensureActive()

    withContext(Dispatchers.Main) {

        RecoveryUtils.videosRecovered = true
        // A null video list reports 0.
        viewModel.updateRecImages(galleryVideos?.size ?: 0)
    }

}
