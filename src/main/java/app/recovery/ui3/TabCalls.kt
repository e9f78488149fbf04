package app.recovery.ui3

import androidx.navigation.NavController
import app.datascan.collectors.ScannedVideosObserver
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout

// Short names the decompiled videos tab uses for library calls: b() starts and c() stops a shimmer.
internal fun ShimmerFrameLayout.b() = startShimmer()
internal fun ShimmerFrameLayout.c() = stopShimmer()

/** Loads the recovered videos into videoScanResultState. */
internal suspend fun DataScanningViewModel.loadRecoveredVideos() = ScannedVideosObserver(this).observe()

/** Leaves the current screen. */
internal fun NavController.navigateBack() = navigateUp()
