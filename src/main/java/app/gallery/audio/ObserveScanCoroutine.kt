package app.gallery.audio

import app.recovered.viewpager.ResultCollector

/**
 * collect suspends until scanCompleted completes or the caller is cancelled.
 */
suspend fun observeScanCoroutine(fragment: RecoveryResultFragment) {
    fragment.getViewModel().scanCompleted
    .collect(ResultCollector(fragment, 6))
}
