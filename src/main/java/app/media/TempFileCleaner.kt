package app.media

import java.io.File

class TempFileCleaner(
    private val fileRef: kotlin.jvm.internal.Ref.ObjectRef<File>,
    private val countRef: kotlin.jvm.internal.Ref.IntRef,
    private val viewModel: MediaScanViewModel,
    private val file: File
) {
    /**
     * Deletes fileRef's file and bumps the count before the media store calls, which then reuse
     * fileRef's path.
     */
    suspend fun clean() {
        fileRef.element.delete()
        countRef.element++
        viewModel.removeFromMediaStore(viewModel.app, file)
        viewModel.insertIntoMediaStore(viewModel.app, fileRef.element)
        viewModel.scanMediaFile(viewModel.app, fileRef.element.path)
    }
}
