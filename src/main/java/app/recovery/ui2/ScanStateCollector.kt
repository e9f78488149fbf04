/*
 * Collects the view model's audioScanResultState into a ResultCollector of kind 12, suspending
 * while collection runs.
 */
package app.recovery.ui2

import app.recovered.viewpager.ResultCollector

suspend fun ScanResultsFragment.collectScanState() {
    val flowCollector = ResultCollector(this, 12)
    viewModel.audioScanResultState.collect(flowCollector)
}
