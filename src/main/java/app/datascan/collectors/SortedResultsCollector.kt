/*
 * Receives lists of FileAttributes from a flow and stores each one, sorted, into one of nine
 * result targets on the view model; the target is fixed by type when the collector is built. Every
 * branch takes the same steps: read the previous list from the target's State, set the target to
 * null, copy the new list and sort the copy by the saved SORT_TYPE preference, then store it. When
 * isSameList reports the old and new lists as matching, the branch also runs that target's update
 * function on the main dispatcher. A null emission leaves the target unchanged.
 */
package app.datascan.collectors

import logging.AppLogger
import app.model.FileAttributes
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * type picks the target. 0 is audio scan, 1 file scan, 2 video scan and 3 image action. 4 is video
 * action, 5 file action, 6 audio action, 7 audioRestoreResult and 8 fileRestoreResult. Any other value
 * targets videoRestoreResult.
 */
internal class SortedResultsCollector(private val viewModel: DataScanningViewModel, private val type: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The cast checks only that the value is an ArrayList, since element types are erased; a
        // non-null value of another class throws ClassCastException here, and null makes every
        // branch skip.
        val newItems = value as ArrayList<FileAttributes>?
        when (type) {
            0 -> {
                newItems?.let {
                    // The previous list is read before the target is set to null on the next line,
                    // so the comparison below uses the value from before this emission.
                    val oldValue = viewModel.audioScanResultState.value as ArrayList<FileAttributes>?
                    viewModel.audioScanResult.value = null
                    // Sorting works on this copy, because sortByType's return value is ignored and
                    // it acts on the list it is given, so the emitted list keeps its own order.
                    val items = ArrayList(it)
                    // The preference is read again on every emission, so a changed sort order
                    // takes effect from the next list; SORT_DATE_ASC is the default when the key
                    // is missing.
                    viewModel.sortByType(items, AppLogger.sharedPreferences.getString(
                        "SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString())
                    // The comparison runs after sorting, so the new list is compared in its sorted
                    // order.
                    if (viewModel.isSameList(oldValue, items)) {
                        // The list is stored in both branches; only on a match is an update also
                        // run.
                        viewModel.audioScanResult.value = items
                        // withContext suspends this collector until the update on Main returns, so
                        // the flow's next value is not handled before then.
                        withContext(Dispatchers.Main) {
                            updateAudioScanResults(viewModel)
                        }
                    } else {
                        viewModel.audioScanResult.value = items
                    }
                }
            }
            // Type 1 follows the same steps with fileScanResult and its State, and on a match
            // calls updateFileScanResults.
            1 -> {
                newItems?.let {
                    val oldValue = viewModel.fileScanResultState.value as ArrayList<FileAttributes>?
                    viewModel.fileScanResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(
                        items,
                        AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString()
                    )
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.fileScanResult.value = items
                        withContext(Dispatchers.Main) {
                            updateFileScanResults(viewModel)
                        }
                    } else {
                        viewModel.fileScanResult.value = items
                    }
                }
            }
            // Type 2 works on videoScanResult and on a match calls updateVideoScanResults.
            2 -> {
                newItems?.let {
                    val oldValue = viewModel.videoScanResultState.value as ArrayList<FileAttributes>?
                    viewModel.videoScanResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(
                        items,
                        AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString()
                    )
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.videoScanResult.value = items
                        withContext(Dispatchers.Main) {
                            updateVideoScanResults(viewModel)
                        }
                    } else {
                        viewModel.videoScanResult.value = items
                    }
                }
            }
            // Type 3 works on imageActionResult and on a match calls updateImageActionResults.
            3 -> {
                newItems?.let {
                    val oldValue = viewModel.imageActionResultState.value as ArrayList<FileAttributes>?
                    viewModel.imageActionResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(items, AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString())
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.imageActionResult.value = items
                        withContext(Dispatchers.Main) {
                            updateImageActionResults(viewModel)
                        }
                    } else {
                        viewModel.imageActionResult.value = items
                    }
                }
            }
            // Type 4 works on videoActionResult and on a match calls updateVideoActionResults.
            4 -> {
                newItems?.let {
                    val oldValue = viewModel.videoActionResultState.value as ArrayList<FileAttributes>?
                    viewModel.videoActionResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(items, AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString())
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.videoActionResult.value = items
                        withContext(Dispatchers.Main) {
                            updateVideoActionResults(viewModel)
                        }
                    } else {
                        viewModel.videoActionResult.value = items
                    }
                }
            }
            // Type 5 works on fileActionResult and on a match calls updateFileActionResults.
            5 -> {
                newItems?.let {
                    val oldValue = viewModel.fileActionResultState.value as ArrayList<FileAttributes>?
                    viewModel.fileActionResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(items, AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString())
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.fileActionResult.value = items
                        withContext(Dispatchers.Main) {
                            updateFileActionResults(viewModel)
                        }
                    } else {
                        viewModel.fileActionResult.value = items
                    }
                }
            }
            // Type 6 works on audioActionResult and on a match calls updateAudioActionResults.
            6 -> {
                newItems?.let {
                    val oldValue = viewModel.audioActionResultState.value as ArrayList<FileAttributes>?
                    viewModel.audioActionResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(items, AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString())
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.audioActionResult.value = items
                        withContext(Dispatchers.Main) {
                            updateAudioActionResults(viewModel)
                        }
                    } else {
                        viewModel.audioActionResult.value = items
                    }
                }
            }
            // On a match, type 7 calls updateRecoveryCount instead of an update named after its
            // target.
            7 -> {
                newItems?.let {
                    // Here the previous value is read from audioRestoreResultState, and the target is
                    // audioRestoreResult.
                    val oldValue = viewModel.audioRestoreResultState.value as ArrayList<FileAttributes>?
                    viewModel.audioRestoreResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(items, AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString())
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.audioRestoreResult.value = items
                        withContext(Dispatchers.Main) {
                            updateRecoveryCount(viewModel)
                        }
                    } else {
                        viewModel.audioRestoreResult.value = items
                    }
                }
            }
            // On a match, type 8 calls updateScanning.
            8 -> {
                newItems?.let {
                    // Here the previous value is read from fileRestoreResultState, and the target is
                    // fileRestoreResult.
                    val oldValue = viewModel.fileRestoreResultState.value as ArrayList<FileAttributes>?
                    viewModel.fileRestoreResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(items, AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString())
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.fileRestoreResult.value = items
                        withContext(Dispatchers.Main) {
                            updateScanning(viewModel)
                        }
                    } else {
                        viewModel.fileRestoreResult.value = items
                    }
                }
            }
            else -> {
                // Every type outside 0 to 8 lands here and writes videoRestoreResult.
                newItems?.let {
                    // As in the other branches, the previous list is read before
                    // videoRestoreResult is set to null.
                    val oldValue = viewModel.videoRestoreResultState.value as ArrayList<FileAttributes>?
                    viewModel.videoRestoreResult.value = null
                    val items = ArrayList(it)
                    viewModel.sortByType(
                        items,
                        AppLogger.sharedPreferences.getString(
                            "SORT_TYPE", RecoveryUtils.SORT_DATE_ASC
                        ).toString()
                    )
                    // On a match this branch calls updateRestoreResult; for example, a collector
                    // built with type 9 or -1 takes this path.
                    if (viewModel.isSameList(oldValue, items)) {
                        viewModel.videoRestoreResult.value = items
                        withContext(Dispatchers.Main) {
                            updateRestoreResult(viewModel)
                        }
                    } else {
                        viewModel.videoRestoreResult.value = items
                    }
                }
            }
        }
    }
}
