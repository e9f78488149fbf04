package app.recovery.result2

import app.recovered.viewpager.ResultCollector

suspend fun observeScanState(fragment: RecoveryResultFragment) {
        val value = fragment.viewModel
        // Suspends while collecting, so code after this call waits for collection to end.
        value.audioActionResultState.collect(ResultCollector(fragment, 9))
    }
