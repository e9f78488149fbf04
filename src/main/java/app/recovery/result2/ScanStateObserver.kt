/*
 * Suspends while collecting audioActionResultState into a ResultCollector built with 9.
 */
package app.recovery.result2

import app.recovered.viewpager.ResultCollector

suspend fun observeScanState(fragment: VideosListFragment) {
        fragment.viewModel.audioActionResultState.collect(ResultCollector(fragment, 9))
    }
