package app.recovery.ui3

import app.datascan.collectors.ScannedVideosObserver
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

/** Loads the recovered videos into videoScanResultState. */
internal suspend fun DataScanningViewModel.loadRecoveredVideos() = ScannedVideosObserver(this).observe()
