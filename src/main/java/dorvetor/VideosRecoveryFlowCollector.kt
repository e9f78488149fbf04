package dorvetor

import actions.RestoreResultCollector
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery

/**
 * Suspends while collecting restoreResultState, so it must run inside a coroutine.
 */
suspend fun collectRestoreResults(recovery: VideosRecovery) {
    with(recovery) {
        getViewModel().restoreResultState.collect(RestoreResultCollector(recovery, 3))
    }
}
