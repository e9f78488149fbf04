package app.preview

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/** processFile under the name the video preview dialog calls. */
fun DataScanningViewModel.observeProgress(filePath: String, callback: (Boolean) -> Unit) =
    processFile(filePath, callback)
