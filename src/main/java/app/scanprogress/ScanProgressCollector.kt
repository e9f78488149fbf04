/*
 * Applies values from the scan view model's flows to the ScanningProgress screen. Mode 0 treats
 * each value as a String and writes it to the subtitle only while the status is scanning. The
 * count modes cast the value to Int and write it to statusText only when the screen's recovery
 * type matches, so non-matching counts are dropped.
 */
package app.scanprogress

import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import kotlinx.coroutines.flow.FlowCollector

// 0: status text; 1-4: found counts for photos, videos, audios and other files
class ScanProgressCollector(
    private val screen: ScanningProgress,
    private val mode: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (mode == 0) {
            // These casts throw if the flow emits another type, and a null value also throws.
            val status = value as String
            // Status texts emitted after scanning has left the scanning status are ignored, so the
            // subtitle keeps its last text.
            if (screen.viewModel.scanStatus.value == RecoveryUtils.SCANNING_STATUS) {
                screen.binding.subtitleText.text = status
            }
        } else if (mode == 1) {
            val count = value as Int
            // All four counts share statusText; only the one matching the screen's recovery type is
            // shown.
            if (screen.fromImagesRecovery) {
                screen.binding.statusText.text = count.toString()
            }
        } else if (mode == 2) {
            val count = value as Int
            if (screen.fromVideosRecovery) {
                screen.binding.statusText.text = count.toString()
            }
        } else if (mode == 3) {
            val count = value as Int
            if (screen.fromAudiosRecovery) {
                screen.binding.statusText.text = count.toString()
            }
        } else {
            val count = value as Int
            if (screen.fromFilesRecovery) {
                screen.binding.statusText.text = count.toString()
            }
        }
    }
}
