/*
 * Deletes the file at path; only when the delete succeeds is it dropped from the cache and
 * MediaStore and rescanned, and every outcome reaches onResult on the main thread.
 */
package app.media

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteFileCoroutine(path: String, viewModel: MediaScanViewModel,onResult: (Boolean) -> Unit) {
    val file = File(path)

    if (file.exists()) {
        if (file.delete()) {
            val app = viewModel.app
            viewModel.removeFromCache(app, file)
            MediaScanViewModel.deleteFromMediaStore(app, file)
            MediaScanViewModel.scanMediaFile(app, file.path)

            withContext(Dispatchers.Main) {
                onResult(true)
            }
        } else {
            withContext(Dispatchers.Main) {
                onResult(false)
            }
        }
    } else {
        // A missing file reports false, just like a failed delete.
        withContext(Dispatchers.Main) {
            onResult(false)
        }
    }


}
