/*
 * Collects the view model's audioRestoreResultState and passes each emitted value to a
 * ResultCollector of kind 1 for the same fragment; the call returns only when collection ends.
 */
package app.recovery.lambdas

import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import kotlinx.coroutines.CoroutineScope
import app.recovered.viewpager.ResultCollector

/** Collects the isRecovering flow of the [AudioRecovery] view model. */
class AudioScanCollector(
    val recovery: AudioRecovery,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val model = recovery.viewModel
        return model.audioRestoreResultState.collect(ResultCollector(recovery, 1))
    }
}
