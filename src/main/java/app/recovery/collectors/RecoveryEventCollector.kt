/*
 * Turns values emitted by recovery-related flows into screen updates, with one collector class
 * serving many screens. The integer kind picks, inside emit, both the type the emitted value must
 * have and the concrete screen that host is cast to, so a mismatch fails with a ClassCastException
 * at the cast. Kinds 0, 2, 3 and 4 switch to the main dispatcher and hand the list to that
 * screen's loader. Kind 1 reacts to a scan status string, kind 6 reports progress, and kind 5 plus
 * any unlisted kind go through renderList. Every list kind logs a null list and otherwise ignores
 * it.
 */
package app.recovery.collectors

import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import com.facebook.shimmer.ShimmerFrameLayout
import app.dialogs.ActionRunnable
import app.duplicates.ui.DeleteProgressCoroutine
import app.gallery.audio.GalleryFragment
import app.gallery.audio.submitData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.model.DuplicateAttributes
import app.recovery.images.RecoveredImagesFragment
import app.recovery.images.FragmentUiTask
import app.recovery.ui.ImagesResultFragment
import app.recovery.ui.ImagesListFragment
import app.recovery.ui.submitRecoveryImages
import app.recovery.ui.loadScanList
import app.model.FileAttributes
import app.tasks.MultiActionTask
import app.util.RecoveryUtils

/**
 * Flow collector shared by several recovery screens. [kind] selects how an
 * emitted value is handled; [scope] and [host] are the values that handling needs.
 */
class RecoveryEventCollector<in T>(
    val kind: Int,
    val scope: Any,
    val host: Any,
) : FlowCollector<T> {

    /** Shows the list of the duplicates screen (kind 5) or of the recovered images screen. */
    @Suppress("UNCHECKED_CAST")
    suspend fun renderList(finalFiles: ArrayList<*>?) {
        // Only kind 5 takes the duplicates branch. Kinds above 6 reach renderList through emit's
        // else branch and are treated as the recovered images screen, so host must be a
        // RecoveredImagesFragment for them.
        when (kind) {
            5 -> {
                // Casting scope here means kind 5 and the other renderList kinds require a
                // CoroutineScope, unlike kind 6.
                AppLogger.log(
                    scope as CoroutineScope,
                    "duplicateContentListDebug.......List===${finalFiles?.size}"
                )

                // A null list leaves the screen untouched, shimmers included, after logging.
                if (finalFiles != null) {
                    val screen = host as DuplicateContent

                    // Nothing to show: stop the shimmers and hide the content
                    if (finalFiles.isEmpty()) {
                        // The hidden layouts and the stopped shimmers here match the two later
                        // fallback branches, so all three "nothing to show" paths leave the same
                        // screen state.
                        AppHelpers.hide(screen.binding.contentLayout)
                        screen.binding.shimmerLayout.stopShimmer()
                        AppHelpers.hide(screen.binding.headerLayout)
                        AppHelpers.hide(screen.binding.checkBox)
                        screen.binding.frameLayout.stopShimmer()
                        AppHelpers.hide(screen.binding.frameLayout)
                        AppHelpers.hide(screen.binding.infoLayout)
                        screen.setLoadingVisible(true)
                    } else {
                        AppHelpers.show(screen.binding.checkBox)

                        // The cast is unchecked, so a wrong element type only fails later, when
                        // the adapter reads an item. The adapter takes the emitted list itself.
                        screen.adapter.items = finalFiles as ArrayList<DuplicateAttributes>
                        screen.adapter.notifyDataSetChanged()
                        // Suspends the collecting coroutine for 800 ms after the adapter refresh
                        // and before the shimmers stop, so the next emission is not handled until
                        // this one finishes.
                        delay(800L)

                        // The results are shown only if some duplicate group has more than two items
                        val items = screen.adapter.items
                        // Items with the same duplicateID form one group. For example, IDs [a, a,
                        // b, b] give two groups of size 2, which fall to the fallback branch,
                        // while [a, a, a] gives one group of size 3, which shows the results.
                        val groupedData = items.groupBy { it.duplicateID }
                        if (groupedData.isNotEmpty()) {
                            // The test is strictly greater than two, so a group of exactly two
                            // duplicates alone does not count.
                            val containsMoreThanTwo = groupedData.any { it.value.size > 2 }
                            if (containsMoreThanTwo) {
                                screen.binding.shimmerLayout.stopShimmer()
                                AppHelpers.hide(screen.binding.contentLayout)
                                AppHelpers.show(screen.binding.headerLayout)
                                AppHelpers.show(screen.binding.checkBox)
                                screen.binding.frameLayout.stopShimmer()
                                AppHelpers.hide(screen.binding.frameLayout)
                                screen.setLoadingVisible(false)

                                AppHelpers.show(screen.binding.titleText)

                                AppHelpers.show(screen.binding.infoLayout)

                                screen.updateSummary()

                                // The size of the selection only chooses how the subtitle is
                                // written. The number shown is always countHiddenDuplicates().
                                val selected = screen.adapter.getSelectedItems()

                                // More than nine selected items go through AppHelpers.b. Otherwise the
                                // hidden count is zero-padded to two digits, so 7 shows as "07".
                                if (selected.size > 9) {
                                    // In this branch the hidden count is passed to countUp and no
                                    // format string is applied.
                                    AppHelpers.countUp(screen.binding.subtitleText, screen.adapter.countHiddenDuplicates())
                                } else {
                                    val hiddenDuplicatesCount = screen.adapter.countHiddenDuplicates()
                                    screen.binding.subtitleText.text = String.format("%02d", hiddenDuplicatesCount)
                                }
                            } else {
                                AppHelpers.hide(screen.binding.contentLayout)
                                screen.binding.shimmerLayout.stopShimmer()
                                AppHelpers.hide(screen.binding.headerLayout)
                                AppHelpers.hide(screen.binding.checkBox)
                                screen.binding.frameLayout.stopShimmer()
                                AppHelpers.hide(screen.binding.frameLayout)
                                AppHelpers.hide(screen.binding.infoLayout)
                                screen.setLoadingVisible(true)
                            }
                        } else {
                            AppHelpers.hide(screen.binding.contentLayout)
                            screen.binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(screen.binding.headerLayout)
                            AppHelpers.hide(screen.binding.checkBox)
                            screen.binding.frameLayout.stopShimmer()
                            AppHelpers.hide(screen.binding.frameLayout)
                            AppHelpers.hide(screen.binding.infoLayout)
                            screen.setLoadingVisible(true)
                        }
                    }
                }
            }
            else -> {
                AppLogger.log(
                    scope as CoroutineScope,
                    "AlreadyRecoveredImagesSortedListDebug_FRAGMENT = ${finalFiles?.size}"
                )
                if (finalFiles != null) {

                    // This branch requires host to be a RecoveredImagesFragment and scope a
                    // CoroutineScope.
                    val screen = host as RecoveredImagesFragment

                    if (finalFiles.isEmpty()) {
                        // loadingFlow is shared through RecoveryUtils. It ends false after an
                        // empty list and true after a non-empty one.
                        RecoveryUtils.loadingFlow.value = false
                        screen.binding.shimmerLayout.stopShimmer()
                        AppHelpers.hide(screen.binding.shimmerLayout)
                        screen.setLoadingState(true)

                    } else {
                        RecoveryUtils.loadingFlow.value = true
                        // allItems and the adapter both receive the same emitted list object.
                        screen.allItems = finalFiles.castTo()

                        // castTo does not check element types, so a wrong element type fails only
                        // when the adapter reads an item.
                        screen.adapter.items = finalFiles.castTo()
                        screen.adapter.notifyDataSetChanged()
                        // The same 800 ms pause as the duplicates branch, placed before the
                        // shimmer is stopped and the list is revealed.
                        delay(800L)

                        screen.binding.shimmerLayout.stopShimmer()
                        AppHelpers.hide(screen.binding.shimmerLayout)
                        screen.setLoadingState(false)

                        AppHelpers.show(screen.binding.recyclerView)
                        AppHelpers.enable(screen.binding.titleText)

                        // fromSortSheet is cleared after every non-empty list. The task is posted again
                        // on the next list unless fromSortSheet has been set to true in between.
                        if (!screen.fromSortSheet) {
                            // post queues FragmentUiTask on the UI thread's message queue, so it
                            // runs after the current pass, once the new items and visibility
                            // changes are in place.
                            screen.binding.recyclerView.post(FragmentUiTask(screen, 0))
                        }
                        screen.fromSortSheet = false

                    }
                }
            }
        }
    }

    /**
     * The value is cast per kind with no check beforehand. A value of the wrong type throws at the
     * cast and ends the collection.
     */
    override suspend fun emit(value: T) {
        when (kind) {
            0 -> {
                // Only the list itself is cast here. The FileAttributes element cast on the next
                // lines is unchecked.
                val finalFiles = value as ArrayList<*>?
                AppLogger.log(
                    scope as CoroutineScope,
                    "recoverableImagesSortedListDebug FRAGMENT LIST === ${finalFiles?.size}"
                )
                if (finalFiles != null) {
                    withContext(Dispatchers.Main) {
                        (host as ImagesRecovery).loadImages(finalFiles as ArrayList<FileAttributes>)
                    }
                }
            }
            1 -> {
                // A non-null value that is not a String fails this cast.
                val scanStatus = value as String?
                AppLogger.log(
                    scope as CoroutineScope,
                    "scanningissuedebug isScanning $scanStatus"
                )
                // Any other status is only logged.
                if (scanStatus == RecoveryUtils.COMPLETED_STATUS) {
                    // Whatever the status check runs on, this branch requires host to be a
                    // ScanningProgress.
                    val screen = host as ScanningProgress
                    AppHelpers.disable(screen.binding.progressBar)
                    screen.currentDialog?.dismiss()
                    // The flags are tested in order, so the first true one wins. For example, with
                    // both fromImagesRecovery and fromVideosRecovery set, imageCount is used. If
                    // none is set, fileCount is used.
                    val sizeCount = if (screen.fromImagesRecovery) {
                        screen.viewModel.imageCount.value.toInt()
                    } else if (screen.fromVideosRecovery) {
                        screen.viewModel.videoCount.value.toInt()
                    } else if (screen.fromAudiosRecovery) {
                        screen.viewModel.audioCount.value.toInt()
                    } else {
                        screen.viewModel.fileCount.value.toInt()
                    }
                    // A zero count and a non-zero count lead to different follow-up tasks. Both
                    // are posted to the main looper with a one-second delay, so they run on the
                    // main thread whichever thread collects.
                    if (sizeCount != 0) {

                        Handler(Looper.getMainLooper()).postDelayed(ActionRunnable(screen, 14), 1000)

                    } else {

                        Handler(Looper.getMainLooper()).postDelayed(MultiActionTask(7, scope, screen), 1000)
                    }
                }
            }
            2 -> {
                // Requires host to be a GalleryFragment. The full list, not only its size, is
                // written to the log.
                val finalFiles = value as ArrayList<*>?
                AppLogger.log(scope as CoroutineScope, "galleryaudiosdebug  galleryAudiosSortedList= $finalFiles")
                if (finalFiles != null) {
                    withContext(Dispatchers.Main) {
                        submitData(finalFiles as ArrayList<FileAttributes>, host as GalleryFragment)
                    }
                }
            }
            3 -> {
                // Requires host to be an ImagesListFragment. The log message is the same as for
                // kinds 0 and 4, so the log text alone does not tell these kinds apart.
                val fileList = value as ArrayList<*>?

                AppLogger.log(
                    scope as CoroutineScope,
                    "recoverableImagesSortedListDebug FRAGMENT LIST === ${fileList?.size}"
                )
                if (fileList != null) {
                    withContext(Dispatchers.Main) {
                        (host as ImagesListFragment).loadScanList(fileList as ArrayList<FileAttributes>)
                    }
                }
            }
            4 -> {
                // Requires host to be an ImagesResultFragment. The collector itself is passed to
                // submitRecoveryImages as its first argument.
                val fileList = value as ArrayList<*>?

                AppLogger.log(
                    scope as CoroutineScope,
                    "recoverableImagesSortedListDebug FRAGMENT LIST === ${fileList?.size}"
                )
                if (fileList != null) {
                    withContext(Dispatchers.Main) {
                        submitRecoveryImages(this, fileList as ArrayList<FileAttributes>, host as ImagesResultFragment)
                    }
                }
            }
            // Kind 5 goes through the same renderList path as any unlisted kind. Only the kind
            // value decides which screen renderList drives.
            5 -> renderList(value as ArrayList<*>?)
            // Here scope must be the progress view and host an ArrayList, unlike the
            // CoroutineScope other kinds expect. Any Number is truncated to Int, so 42.9 becomes
            // 42.
            6 -> {
                // A null value fails this cast, so every emission for kind 6 must be a number.
                val currentProgress = (value as Number).toInt()

                // DeleteProgressCoroutine is passed as the block that withContext runs on the main
                // dispatcher. It receives the raw scope, the truncated progress value and the host
                // list.
                withContext(
                    Dispatchers.Main,
                    DeleteProgressCoroutine(
                        scope,
                        currentProgress,
                        host as ArrayList<*>,
                        null
                    )
                )
            }
            else -> renderList(value as ArrayList<*>?)
        }
    }

    /** Unchecked cast of the emitted list to the element type the target expects. */
    @Suppress("UNCHECKED_CAST")
    private fun <R> ArrayList<*>.castTo(): R = this as R
}
