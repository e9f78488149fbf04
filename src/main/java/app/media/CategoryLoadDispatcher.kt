/*
 * Maps a category name to the matching scan starter on MediaScanViewModel and passes the given
 * viewModel to it.
 */
package app.media

suspend fun MediaScanViewModel.categoryLoadDispatcher(category: String, viewModel: MediaScanViewModel) {
    // Any other string starts no scan.
    when (category) {
        "images" -> {
            MediaScanViewModel.startImageScan(viewModel)
        }
        "audios" -> {
            MediaScanViewModel.startAudioScan(viewModel)
        }
        "videos" -> {
            MediaScanViewModel.startVideoScan(viewModel)
        }
        "files" -> {
            MediaScanViewModel.startDocumentScan(viewModel)
        }
    }
}
