/*
 * Scans the whole external storage root for audio and fills the gallery audio list, then publishes
 * the count on the main thread. The running flag and scanning status are set before the scan
 * starts.
 */
package app.media

import android.os.Environment
import app.util.RecoveryUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun MediaScanViewModel.externalAudioScanner(viewModel: MediaScanViewModel) {
    RecoveryUtils.isAudioRecoveryRunning = true
    viewModel.scanStatus.value = RecoveryUtils.SCANNING_STATUS

    val externalRoot = File(Environment.getExternalStorageDirectory().absolutePath)
    val audioFiles = viewModel.fetchOrGetGalleryAudios()
    // Audio files go in the audio (fourth) slot; the other slots are null.
    viewModel.scanDirectory(externalRoot, null, null, audioFiles, null)
    // Throws if the scan job was cancelled, so a stopped scan never marks audios as recovered.
    viewModel.scanJob?.ensureActive()

    withContext(Dispatchers.Main) {
        RecoveryUtils.audiosRecovered = true
        viewModel.updateRecImages(audioFiles?.size ?: 0)
    }
}
