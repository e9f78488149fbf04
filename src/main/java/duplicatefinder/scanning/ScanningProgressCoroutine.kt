package duplicatefinder.scanning

import com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen.DuplicatesFinderScanningScreen

/**
 * Each Int progress value (duplicateProgress holds the percent) fills both the percentage text and the bar.
 */
suspend fun ScanningProgressCoroutine(scanningScreen: DuplicatesFinderScanningScreen): Unit = scanningScreen.viewModel.duplicateProgress.collect(ScanningCollector(scanningScreen, 0))
