/*
 * Suspends while collecting the fragment's imageActionResultState, passing each value to a
 * RecoveryEventCollector.
 */
package app.gallery.audio

import app.recovery.collectors.RecoveryEventCollector
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectScanState(
    fragment: GalleryFragment
) {
    fragment.viewModel.imageActionResultState.collect(RecoveryEventCollector(2, this, fragment))
}
