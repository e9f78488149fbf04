package app.recovery.ui2

import app.datascan.collectors.collectResultsFlowTask
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/** Loads the recovered audios into audioScanResultState. */
internal suspend fun DataScanningViewModel.collectResults() = collectResultsFlowTask()
