package app.media

import app.util.AppUiStatus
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

            AppUiStatus.statusForAud = true
            viewModel.isFirstLoad.value = true
            val allRecYtAudios = viewModel.fetchOrGetGalleryAudios()
            viewModel.updateMediaType("audios")
        }

        "images" ->{

            AppUiStatus.statusForImg = true
            viewModel.isFirstLoad.value = true
            val allRecYtImages = viewModel.fetchOrGetGalleryImages()
            viewModel.updateMediaType("images")
        }

        "videos" ->{

            AppUiStatus.statusForVid = true
            viewModel.isFirstLoad.value = true
            val allRecYtVideos = viewModel.fetchOrGetGalleryVideos()
            viewModel.updateMediaType("videos")

        }

        "files" ->{

            AppUiStatus.statusForOthr = true
            viewModel.isFirstLoad.value = true
            val allRecYtDocuments = viewModel.fetchOrGetGalleryDocuments()
            viewModel.updateMediaType("files")

        }

    }

    // This checks duplicateJob, not scanJob; if duplicateJob is null, nothing is checked.
    viewModel.duplicateJob?.ensureActive()

    withContext(Dispatchers.Main) {

        // Ends the duplicate scan: the duplicate-scanning screen waits for isFirstLoad to turn false.
        viewModel.isFirstLoad.value = false
    }


}
