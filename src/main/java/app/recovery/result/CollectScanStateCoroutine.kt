/*
 * Suspends while collecting the view model's file-restore result state into a ResultCollector for
 * this fragment.
 */
package app.recovery.result

import app.recovered.viewpager.ResultCollector

suspend fun collectScanStateCoroutine(fragment: ScanResultFragment) {


    fragment.viewModel.fileRestoreResultState.collect(ResultCollector(fragment, 8))

}
