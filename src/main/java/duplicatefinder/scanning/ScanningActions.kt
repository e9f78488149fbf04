/*
 * Holds the scanning screen's actions as function objects: cancelling the scan, showing the stop
 * dialog, closing that dialog, and returning the screen itself. Cancelling marks the screen as
 * dismissed, which later decides where the screen goes once scanning ends.
 */
package duplicatefinder.scanning

import com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen.DuplicatesFinderScanningScreen

class ScanningActions(val scanningScreen: DuplicatesFinderScanningScreen) : () -> Unit {
    override fun invoke(): Unit = scanningScreen.run {
        stopScanDialog?.dismiss()
        // This is set before cancelling so that, when the scanning state turns false,
        // ScanningCollector sees a cancelled scan and can go back instead of showing empty
        // results.
        isDismissed = true

        // Only the first true flag is used. If none is set, no scan is cancelled, but the dialog
        // is still closed and isDismissed is still set.
        if (isFromDuplicateImagesFinder) {
            viewModel.cancelScanning("images")
        } else if (isFromDuplicateVideosFinder) {
            viewModel.cancelScanning("videos")
        } else if (isFromDuplicateAudiosFinder) {
            viewModel.cancelScanning("audios")
        } else if (isFromDuplicateFilesFinder) {
            viewModel.cancelScanning("files")
        }
    }
}

class ScanningActionsStopDialog(val scanningScreen: DuplicatesFinderScanningScreen) : () -> Unit {
    override fun invoke(): Unit = scanningScreen.showStopScanDialog()
}

class ScanningActionsItSelf(val scanningScreen: DuplicatesFinderScanningScreen) : () -> DuplicatesFinderScanningScreen {
    override fun invoke(): DuplicatesFinderScanningScreen = scanningScreen.run {
        scanningScreen
    }
}

class ScanningActionsDismiss(val scanningScreen: DuplicatesFinderScanningScreen) : () -> Unit {
    override fun invoke(): Unit = scanningScreen.run {
        stopScanDialog?.dismiss()
    }
}
