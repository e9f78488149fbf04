package app.media

suspend fun MediaScanViewModel.categoryLoadDispatcher(category: String, viewModel: MediaScanViewModel) {
    // Keys are plural, unlike the singular categories of fileRecoveryJob. Any other value does
    // nothing.
    when (category) {
        "images" -> {
            viewModel.loadImages()
        }
        "audios" -> {
            viewModel.loadAudios()
        }
        "videos" -> {
            viewModel.loadVideos()
        }
        "files" -> {
            viewModel.loadFiles()
        }
    }
}
