/*
 * Collects the view model's videoScanResultState flow, passing each emission to a ResultCollector
 * built with kind 14.
 */
package app.recovery.ui3

import app.recovered.viewpager.ResultCollector

class DataScanningCollector(val fragment: RecoveredVideosFragment) {
    suspend fun collect() {
        fragment.getViewModel().videoScanResultState.collect(ResultCollector(fragment, 14))
    }
}
