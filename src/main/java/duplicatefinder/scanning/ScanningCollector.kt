/*
 * Turns each value that a scanning view model flow emits into a change on the scanning screen. The
 * mode chosen at construction decides how a value is read. Progress and count values update the
 * screen's binding. A state value of false ends the scan, and the screen then either navigates up
 * or moves to the duplicate-finder main screen with a bundle that names the scanned media type.
 */
package duplicatefinder.scanning

import android.os.Bundle
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen.DuplicatesFinderScanningScreen
import kotlinx.coroutines.flow.FlowCollector

// mode 0: progress percentage, 1: found count, 2: scanning state
class ScanningCollector<T>(
    private val scanningScreen: DuplicatesFinderScanningScreen,
    private val mode: Int,
    ) : FlowCollector<T> {

    override suspend fun emit(value: T): Unit = scanningScreen.run {


        when (mode) {

            0 -> {
                // The cast throws ClassCastException if the flow's type does not match the mode.
                value as Int

                // For example, 42 shows "42%" and sets the bar to 42.
                binding.progressText.text = "$value%"
                binding.progressBar.progress = value
            }

            1 -> {
                value as Int

                binding.infoText.text = value.toString()
            }

            else -> {
                // Any mode other than 0 or 1 ends up here.
                value as Boolean
                // Only false, meaning the scan has ended, is acted on. It is ignored once the
                // scanning fragment is no longer current, so a repeated false after leaving the
                // screen does nothing.
                if (!value && AppHelpers.isCurrentDestination(this, R.id.scanningFragment)) {
                    // The screen goes back only when no duplicates were found and the scan was
                    // cancelled. A cancelled scan that found duplicates, or a finished scan, goes
                    // on to the results.
                    if ((viewModel.duplicateCount.value as Int) <= 0 && isDismissed) {
                        AppHelpers.findNavController(this)?.navigateUp()

                    } else {

                        val bundle = Bundle()

                        // If no flag is set, an empty bundle is sent.
                        if (isFromDuplicateImagesFinder) {
                            bundle.putBoolean("fromDuplicateImagesFinder", true)
                        } else if (isFromDuplicateVideosFinder) {
                            bundle.putBoolean("fromDuplicateVideosFinder", true)
                        } else if (isFromDuplicateAudiosFinder) {
                            bundle.putBoolean("fromDuplicateAudiosFinder", true)
                        } else if (isFromDuplicateFilesFinder) {
                            bundle.putBoolean("fromDuplicateFilesFinder", true)
                        }
                        AppHelpers.navigate(this, R.id.duplicatesFinderMainFragment, bundle, navOptions, 8)
                    }
                }
            }
        }
    }
}
