package app.media

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * This counts file and clears its cache and MediaStore entries; the file itself is not deleted here.
 */
suspend fun removeFileCoroutine(count: Ref.IntRef, viewModel: MediaScanViewModel,file: File){
    count.element++
    val app = viewModel.app
    viewModel.removeFromCache(app, file)
    MediaScanViewModel.deleteFromMediaStore(app, file)
    MediaScanViewModel.scanMediaFile(app, file.path)


}
