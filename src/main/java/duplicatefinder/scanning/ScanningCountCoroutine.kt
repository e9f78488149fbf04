package duplicatefinder.scanning

import com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen.DuplicatesFinderScanningScreen

suspend fun ScanningCountCoroutine(scanningScreen: DuplicatesFinderScanningScreen): Unit = scanningScreen.viewModel.run {
    // duplicateCount feeds mode 1 and is shown as the found count.
    duplicateCount.collect(ScanningCollector(scanningScreen, 1))
}
