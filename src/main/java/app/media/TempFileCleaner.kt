package app.media

import java.io.File

class TempFileCleaner(
    private val source: File,
    private val viewModel: MediaScanViewModel,
    private val file: File
) {
    /**
     * Deletes the source and its MediaStore row, then announces the recovered copy (file).
     */
    suspend fun clean() {
        source.delete()
        MediaScanViewModel.deleteFromMediaStore(viewModel.app, source)
        MediaScanViewModel.insertImageToMediaStore(viewModel.app, file)
        MediaScanViewModel.scanMediaFile(viewModel.app, file.path)
    }
}
