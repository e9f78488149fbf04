/*
 * Collects the scan-running flow into a mode-2 collector bound to the screen. The call suspends
 * until the flow completes or the calling coroutine is cancelled.
 */
package duplicatefinder.scanning

import com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen.DuplicatesFinderScanningScreen

suspend fun ScanningStateCoroutine(scanningScreen: DuplicatesFinderScanningScreen): Unit = scanningScreen.viewModel.run {
    // isDuplicateScanRunning (the running flag) feeds mode 2, so it must emit Booleans.
    isDuplicateScanRunning.collect(ScanningCollector(scanningScreen, 2))
}
