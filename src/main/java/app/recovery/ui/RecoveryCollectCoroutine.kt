/*
 * Suspends while collecting the view model's image restore result state into a
 * RecoveryEventCollector built with 4, the scope and the fragment.
 */
package app.recovery.ui

import app.recovery.collectors.RecoveryEventCollector
import kotlinx.coroutines.CoroutineScope

suspend fun collectRecoveryEvents(scope: CoroutineScope, fragment: ImagesResultFragment) {
    fragment.viewModel.imageRestoreResultState.collect(RecoveryEventCollector(4,scope, fragment))
}
