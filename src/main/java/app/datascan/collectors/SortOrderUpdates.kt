/*
 * Ten functions with different names all do the same single thing: they set the view model's
 * sort-order flag to true.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

// Main-thread signals of SortedResultsCollector: the re-sorted list kept its order, so the screen
// observing isListOrderSameAfterSort can stop its shimmer.
internal fun updateAudioScanResults(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
internal fun updateFileScanResults(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
internal fun updateVideoScanResults(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
internal fun updateImageActionResults(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
internal fun updateVideoActionResults(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
internal fun updateFileActionResults(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
internal fun updateAudioActionResults(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
/**
 * Despite its name, this also only sets the sort-order flag and updates no count.
 */
internal fun updateRecoveryCount(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
internal fun updateScanning(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
internal fun updateRestoreResult(viewModel: DataScanningViewModel) { viewModel.isListOrderSameAfterSort.value = true }
