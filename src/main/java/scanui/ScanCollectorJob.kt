package scanui

import app.recovered.viewpager.ResultCollector

// Collects scan result states until the calling scope is cancelled.
internal suspend fun collectScanResults(fragment: ScanResultsFragment) {
    val model = fragment.scanModel
    // Suspends while the flow emits. ResultCollector receives each state.
    model.fileScanResultState.collect(ResultCollector(fragment, 13))
}
