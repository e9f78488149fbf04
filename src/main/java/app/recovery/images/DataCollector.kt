/*
 * Suspending block that collects the view model's imageScanResultState until the calling coroutine
 * ends. It hands each value to a RecoveryEventCollector built with that coroutine's scope and the
 * fragment.
 */
package app.recovery.images

import app.recovery.collectors.RecoveryEventCollector
import kotlinx.coroutines.CoroutineScope

/** Collects the view model's scan events for [fragment]. */
class DataCollector(val fragment: RecoveredImagesFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.viewModel
        viewModel.imageScanResultState.collect(RecoveryEventCollector(7, scope, fragment))
    }
}
