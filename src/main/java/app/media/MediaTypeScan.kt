package app.media

import app.util.RecoveryUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * fileType must be "audios", "images", "videos" or "files"; any other value sets no flag and
 * fetches nothing, but still ends the duplicate scan.
 */
suspend fun mediaTypeScan(fileType: String, viewModel: MediaScanViewModel) {
    when(fileType){

        "audios" ->{

            RecoveryUtils.isAudioScanning = true
            viewModel.isDuplicateScanRunning.value = true
            viewModel.fetchOrGetGalleryAudios()
            viewModel.groupDuplicates("audios")
        }

        "images" ->{

            RecoveryUtils.isImageScanning = true
            viewModel.isDuplicateScanRunning.value = true
            viewModel.fetchOrGetGalleryImages()
            viewModel.groupDuplicates("images")
        }

        "videos" ->{

            RecoveryUtils.isVideoScanning = true
            viewModel.isDuplicateScanRunning.value = true
            viewModel.fetchOrGetGalleryVideos()
            viewModel.groupDuplicates("videos")

        }

        "files" ->{

            RecoveryUtils.isFileScanning = true
            viewModel.isDuplicateScanRunning.value = true
            viewModel.fetchOrGetGalleryDocuments()
            viewModel.groupDuplicates("files")

        }

    }

    // This checks duplicateJob, not scanJob; if duplicateJob is null, nothing is checked.
    viewModel.duplicateJob?.ensureActive()

    withContext(Dispatchers.Main) {

        // Ends the duplicate scan: the duplicate-scanning screen waits for isDuplicateScanRunning to turn false.
        viewModel.isDuplicateScanRunning.value = false
    }


}
