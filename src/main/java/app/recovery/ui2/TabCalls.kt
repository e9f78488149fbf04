package app.recovery.ui2

import androidx.lifecycle.MutableLiveData
import app.datascan.collectors.collectResultsFlowTask
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout

// Short names the decompiled audio tab uses for library calls: b() starts and c() stops a
// shimmer, e(value) sets a LiveData.
internal fun ShimmerFrameLayout.b() = startShimmer()
internal fun ShimmerFrameLayout.c() = stopShimmer()
internal fun <T> MutableLiveData<T>.e(value: T) { this.value = value }

/** Loads the recovered audios into audioScanResultState. */
internal suspend fun DataScanningViewModel.collectResults() = collectResultsFlowTask()
