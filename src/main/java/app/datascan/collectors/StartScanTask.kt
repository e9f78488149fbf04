package app.datascan.collectors

import app.media.mediaTypeScan
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun startScanTask(viewModel: DataScanningViewModel, folderPath: String){
    val scanDataHolder = viewModel.dependencyHolder.scanDataHolder
    val mediaScanViewModel = scanDataHolder.mediaScanViewModel
    try {
        // Clears the list for this path's type before launching, so the scan fills an empty list.
        mediaScanViewModel.clearListForType(folderPath)
        // The scan runs on IO in its own scope. duplicateJob keeps its Job.
        mediaScanViewModel.duplicateJob = CoroutineScope(Dispatchers.IO).launch {
            mediaTypeScan(folderPath, mediaScanViewModel)
        }
    } catch (e: Exception){
    }
}
