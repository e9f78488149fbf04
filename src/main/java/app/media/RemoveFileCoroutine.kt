package app.media

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * This counts f and clears its cache and MediaStore entries; the file itself is not deleted here.
 */
suspend fun removeFileCoroutine(count: Ref.IntRef, viewModel: MediaScanViewModel,f: File){
    count.element++
    val app = viewModel.app
    viewModel.removeFromCache(app, f)
    MediaScanViewModel.deleteFromMediaStore(app, f)
    MediaScanViewModel.scanMediaFile(app, f.path)


}
