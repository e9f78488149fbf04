/*
 * Suspends while feeding every videoRestoreResultState value to ResultCollector kind 10.
 */
package app.recovery.result2

import app.recovered.viewpager.ResultCollector

suspend fun scanStateCollector(fragment: VideosResultFragment) {
    val restoreFlow = fragment.viewModel.videoRestoreResultState
    restoreFlow.collect(ResultCollector(fragment, 10))
}
