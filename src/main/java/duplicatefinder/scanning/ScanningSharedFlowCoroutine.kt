package duplicatefinder.scanning

import com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen.DuplicatesFinderScanningScreen

/**
 * Each Int progress value fills both the percentage text and the bar.
 */
suspend fun ScanningSharedFlowCoroutine(scanningScreen: DuplicatesFinderScanningScreen): Unit = scanningScreen.viewModel.scanProgress.collect(ScanningCollector(scanningScreen, 0))
