package app.media

import java.io.File

class TempFileCleaner(
    private val source: File,
    private val viewModel: MediaScanViewModel,
    private val recoveredFile: File
) {
    /**
     * Deletes the source and its MediaStore row, then announces the recovered copy (recoveredFile).
     */
    suspend fun clean() {
        source.delete()
        MediaScanViewModel.deleteFromMediaStore(viewModel.app, source)
        MediaScanViewModel.insertImageToMediaStore(viewModel.app, recoveredFile)
        MediaScanViewModel.scanMediaFile(viewModel.app, recoveredFile.path)
    }
}
