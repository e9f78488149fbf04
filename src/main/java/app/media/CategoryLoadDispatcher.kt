package app.media

suspend fun MediaScanViewModel.categoryLoadDispatcher(category: String, viewModel: MediaScanViewModel) {
    // Keys are plural, unlike the singular categories of fileRecoveryJob. Any other value does
    // nothing.
    when (category) {
        "images" -> {
            MediaScanViewModel.startStorageScan(viewModel)
        }
        "audios" -> {
            MediaScanViewModel.startAudioScan(viewModel)
        }
        "videos" -> {
            MediaScanViewModel.startEdVideoScan(viewModel)
        }
        "files" -> {
            MediaScanViewModel.startVideoScan(viewModel)
        }
    }
}
