/*
 * Handles button actions for the ScanningProgress screen, with the constructor's mode choosing the
 * action: 0 starts a scan, 1 leaves the screen, 2 returns the screen itself, 3 dismisses the
 * current dialog, and any other value stops the scan. Modes 0 and 1 open the stop-scan dialog
 * instead when a scan is already running. Starting launches a scan task for the screen's type on
 * the IO dispatcher. It then sets the scanner's status to scanning and invokes a chain of
 * callbacks.
 */
package app.scanprogress

import app.util.AppHelpers
import androidx.lifecycle.viewModelScope
import app.callbacks.CallbackWrapper
import app.data.ScanDataHolder
import app.datascan.collectors.startAudioScanTask
import app.datascan.collectors.startVideoScanTask
import app.datascan.collectors.startDocumentScanTask
import app.datascan.collectors.startImageScanTask
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.dialogs.dataSource
import app.dialogs.repository

class ScanButtonAction(
    private val screen: ScanningProgress,
    private val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        // When the status is already scanning, the tap opens the stop-scan dialog rather than
        // starting a second scan.
        if (mode == 0) {
            if (screen.viewModel.scanStatus.value == RecoveryUtils.SCANNING_STATUS) {
                screen.showStopScanDialog()
            } else {
                // Only the first from-flag that is set picks the task, and each launch is skipped
                // while its RecoveryUtils running flag is set. The status update below runs in
                // every case, even when no task was launched.
                if (screen.fromImagesRecovery) {
                    if (!RecoveryUtils.isImageRecoveryRunning) {
                        screen.viewModel.viewModelScope.launch(Dispatchers.IO) {
                            startImageScanTask(screen.viewModel)
                        }
                    }
                } else if (screen.fromVideosRecovery) {
                    if (!RecoveryUtils.isVideoRecoveryRunning) {
                        screen.viewModel.viewModelScope.launch(Dispatchers.IO) {
                            startVideoScanTask(screen.viewModel)
                        }
                    }
                } else if (screen.fromAudiosRecovery) {
                    if (!RecoveryUtils.isAudioRecoveryRunning) {
                        screen.viewModel.viewModelScope.launch(Dispatchers.IO) {
                            startAudioScanTask(screen.viewModel)
                        }
                    }
                } else if (screen.fromFilesRecovery) {
                    if (!RecoveryUtils.isFileRecoveryRunning) {
                        screen.viewModel.viewModelScope.launch(Dispatchers.IO) {
                            startDocumentScanTask(screen.viewModel)
                        }
                    }
                }

                // Marks the scanner as scanning and reports back through the callback chain
                val model = screen.viewModel
                // Each wrapper gets its own mode number, and the outermost one, sourceCallback, is
                // invoked with true. The innermost is ScanResultCallback in mode 1, which sets the
                // screen's state to scanning.
                val resultCallback = CallbackWrapper(ScanResultCallback(screen, 1), 2)
                val repository = model.repository
                val repositoryCallback = CallbackWrapper(resultCallback, 7)
                // The cast throws ClassCastException if the repository's data source is not a
                // ScanDataHolder.
                val dataSource = repository.dataSource as ScanDataHolder
                val sourceCallback = CallbackWrapper(repositoryCallback, 4)
                dataSource.scanner.scanStatus.value = RecoveryUtils.SCANNING_STATUS
                sourceCallback.invoke(true)
            }
        } else if (mode == 1) {
            // Leaving is blocked while scanning; otherwise the nav controller, if one is found,
            // goes up one destination.
            if (screen.viewModel.scanStatus.value == RecoveryUtils.SCANNING_STATUS) {
                screen.showStopScanDialog()
            } else {
                AppHelpers.findNavController(screen).let {
                    it?.navigateUp()
                }
            }
        } else if (mode == 2) {
            // This is the only mode whose return value is not Unit.
            return screen
        } else if (mode == 3) {
            screen.currentDialog?.dismiss()
        } else {
            val delayMS = RecoveryUtils.timeoutSeconds

            // On the stop path, the current dialog is dismissed, the screen is flagged as pending
            // and its state is set to stopped before the job is touched.
            screen.currentDialog?.dismiss()

            screen.pending = true

            screen.updateScanState("stopped")

            val scanner = (screen.viewModel.repository.dataSource as ScanDataHolder).scanner
            val job = scanner.scanJob
            // With no scan job, the scanner's status is left unchanged; with one, the job is
            // cancelled and the status becomes cancelled.
            if (job != null) {
                job.cancel()
                scanner.scanStatus.value = RecoveryUtils.CANCELLED_STATUS
            }
        }
        return Unit
    }
}
