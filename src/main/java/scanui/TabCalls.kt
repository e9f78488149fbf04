/*
 * onDone runs only after observe() returns normally; if observe() throws, onDone is not called.
 */
package scanui

import app.datascan.collectors.ScannedFilesObserver
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/** Loads the recovered documents into the files result state; onDone runs if that collection ends. */
internal suspend fun DataScanningViewModel.startSearch(onDone: () -> Unit) {
    ScannedFilesObserver(this).observe()
    onDone()
}
