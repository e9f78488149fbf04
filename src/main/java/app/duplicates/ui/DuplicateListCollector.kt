/*
 * Feeds one of the shared scanner's four duplicate lists into a RecoveryEventCollector bound to
 * the screen, choosing the list from the screen's flags.
 */
package app.duplicates.ui

import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import app.recovery.collectors.RecoveryEventCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DuplicateListCollector(
    private val content: DuplicateContent
) {

    /**
     * Collects the grouped-duplicate list of the screen's type (the first set flag wins). A
     * StateFlow never completes, so this suspends until the calling coroutine is cancelled.
     */
    suspend fun collect(scope: CoroutineScope) {
        val scanner = content.viewModel.dependencyHolder.repository.scanner
        // When none of the three flags is set, the documents list is collected.
        val flow: StateFlow<*> = when {
            content.fromDuplicateImagesFinder -> scanner.imagesList
            content.fromDuplicateVideosFinder -> scanner.videosList
            content.fromDuplicateAudiosFinder -> scanner.audiosList
            else -> scanner.documentsList
        }
        // A StateFlow hands its current value to the collector straight away, then each later
        // distinct value; rapid updates can be merged, so intermediate lists may be skipped.
        flow.collect(
            RecoveryEventCollector(5, scope, content)
        )
    }
}
