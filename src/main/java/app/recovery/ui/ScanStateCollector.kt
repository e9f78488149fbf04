package app.recovery.ui

import app.recovery.collectors.RecoveryEventCollector
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the view model's file action results with a [RecoveryEventCollector].
 */
internal suspend fun ImagesListFragment.collectScanState(scope: CoroutineScope) {
    // collect suspends while the flow is active, so the calling coroutine stays busy.
    viewModel
        .fileActionResultState
        .collect(collector = RecoveryEventCollector(3, scope, this@collectScanState))
}
