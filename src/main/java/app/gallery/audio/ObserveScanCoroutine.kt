package app.gallery.audio

import app.recovered.viewpager.ResultCollector

/**
 * collect suspends until isRecovering completes or the caller is cancelled.
 */
suspend fun observeScanCoroutine(fragment: AudiosResultFragment) {
    fragment.viewModel.audioRestoreResultState
    .collect(ResultCollector(fragment, 6))
}
