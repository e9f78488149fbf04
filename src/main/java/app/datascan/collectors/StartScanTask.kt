package app.datascan.collectors

import app.media.mediaTypeScan
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun startScanTask(viewModel: DataScanningViewModel, category: String){
    val scanDataHolder = viewModel.dependencyHolder.repository
    val mediaScanViewModel = scanDataHolder.scanner
    try {
        // Clears the list for this category before launching, so the scan fills an empty list.
        mediaScanViewModel.clearListForType(category)
        // The scan runs on IO in its own scope. duplicateJob keeps its Job.
        mediaScanViewModel.duplicateJob = CoroutineScope(Dispatchers.IO).launch {
            mediaTypeScan(category, mediaScanViewModel)
        }
    } catch (e: Exception){
    }
}
