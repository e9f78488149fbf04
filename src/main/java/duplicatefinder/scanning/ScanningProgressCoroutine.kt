package duplicatefinder.scanning

import com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen.DuplicatesFinderScanningScreen

/**
 * Each Int progress value (scanError holds the percent) fills both the percentage text and the bar.
 */
suspend fun ScanningProgressCoroutine(scanningScreen: DuplicatesFinderScanningScreen): Unit = scanningScreen.viewModel.scanError.collect(ScanningCollector(scanningScreen, 0))
