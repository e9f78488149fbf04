/*
 * Suspends while collecting the view model's video restore results, passing each result to a
 * ResultCollector with mode 3.
 */
package dorvetor

import app.recovered.viewpager.ResultCollector
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery

suspend fun collectRestoreResults(recovery: VideosRecovery) {
    with(recovery) {
        viewModel.videoRestoreResultState.collect(ResultCollector(recovery, 3))
    }
}
