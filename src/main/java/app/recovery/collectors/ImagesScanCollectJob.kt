package app.recovery.collectors

import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the scan results of an [ImagesRecovery] screen into a
 * [RecoveryEventCollector] of kind 0.
 */
class ImagesScanCollectJob(private val fragment: ImagesRecovery) {
  suspend fun run(scope: CoroutineScope) {
    val viewModel = fragment.viewModel
    // Suspends for as long as scanResultState keeps emitting; kind 0 casts each value to a list.
    viewModel.imageRestoreResultState.collect(RecoveryEventCollector<Any?>(0, scope, fragment))
  }
}
