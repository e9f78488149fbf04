/*
 * Routes each value from a Kotlin flow to UI code chosen by the integer kind given at
 * construction, with owner cast to the screen that kind expects. emit handles the sort toggle, the
 * splash interstitial request, the tab change and the fragment loaders itself. It passes result
 * lists for kinds 1, 2, 3, 12, 13 and every unlisted kind to updateList. updateList gives one of
 * three outcomes: a null list leaves the screen as it is, an empty list shows the empty state, and
 * a non-empty list fills the adapter, waits 800 ms and then reveals the list. An owner or value of
 * the wrong type for the kind fails with a cast exception on the first emission.
 */
package app.recovered.viewpager

import app.util2.Helpers
import android.app.Activity
import app.util.AppHelpers
import app.gallery.audio.AudiosResultFragment
import app.gallery.audio.showResultsCoroutine
import app.recovery.lambdas.AudioRecoveryRunnable
import app.recovery.result.loadResultList
import app.recovery.result.loadResultsCoroutine
import app.recovery.result.ScanResultFragment
import app.recovery.result2.VideosListFragment
import app.recovery.result2.VideosResultFragment
import app.recovery.result2.loadScanResults
import app.recovery.result2.scanResultsCoroutine
import app.model.FileAttributes
import app.recovery.ui2.DelayedActionRunnable
import app.recovery.ui2.ScanResultsFragment
import app.recovery.ui3.RecoveryDialogRunnable
import app.recovery.ui3.RecoveredVideosFragment
import app.splash.ads.AdState
import app.splash.ads.SplashInterstitialCallback
import app.util.AppAnalytics
import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain
import com.brarofen.photo.calbriapps.ui.recovered.viewpager.RecoveredData
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import config.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import logging.AppLogger
import recovery.files.ui.RecoveryResetTask
import dorvetor.VideosRecoveryDelayedTask
import scanui.DeferredUiAction
import state.RecoveryState

/**
 * owner is held as Any and cast on every emission, so a mismatch between owner and kind shows up
 * only at runtime. Because kind is a val, one instance serves one kind for its whole life.
 */
class ResultCollector(val owner: Any, val kind: Int) : FlowCollector<Any?> {
    /**
     * A flow waits for emit to return before producing its next value. Every branch that suspends,
     * through withContext here or the 800 ms delay in updateList, also holds back the upstream
     * flow until it finishes.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Shows the sort icon only while the flag is set
                val showSortIcon = value as Boolean
                // value is cast before owner is touched, so a null or non-Boolean value throws
                // before the filter button changes.
                val data = owner as RecoveredData
                if (showSortIcon) AppHelpers.show(data.binding.filterButton) else AppHelpers.hide(data.binding.filterButton)
            }
            // These kinds, and any kind not listed in this when, share updateList, which switches
            // on kind again. Kind 5, for example, reaches updateList's else branch and casts owner
            // to RecoveredVideosFragment.
            1, 2, 3, 12, 13 -> updateList(value as ArrayList<FileAttributes>?)
            4 -> {
                // Requests the splash interstitial once, when ads are enabled and an ad unit id is set
                val loggedIn = value as Boolean
                // All three checks must pass. A false value skips the request whatever the config
                // says, and showAds false or an empty id skips it even for true.
                if (loggedIn && AdConfig.showAds && AdConfig.splashInterstitialId.isNotEmpty()) {
                    val adUnitId = AdConfig.splashInterstitialId
                    val context = owner as Activity
                    // AdState.interstitialAd and AdState.loading are shared, so a second emission of true
                    // does not start another load while one is pending or loaded.
                    if (AppHelpers.isNetworkAvailable(context) && AdState.interstitialAd == null && !AdState.loading) {
                        // The analytics event is logged before the load call, so each attempt that
                        // passes the guard is counted whatever the load's outcome.
                        val bundle = Helpers.createStringBundle(
                            FirebaseAnalytics.Param.ITEM_ID,
                            "splashInters_ad_req",
                            "splashInters_ad_req",
                            "AdMob"
                        )
                        AppAnalytics.firebaseAnalytics.logEvent("splashInters_ad_req", bundle)
                        AppLogger.log("Interstitial Ad Called with Id: " + adUnitId)
                        // loading is raised before the load call, so the guard above already
                        // blocks a repeat while the request is in flight. Nothing in this file
                        // sets it back to false.
                        AdState.loading = true
                        InterstitialAd.load(
                            context,
                            adUnitId,
                            AdRequest.Builder().build(),
                            SplashInterstitialCallback()
                        )
                    }
                }
            }
            // Kinds 6, 8, 9 and 10 skip a null list, then run the owner's loader on the main dispatcher.
            // This emit does not return until that block ends, so the next value waits.
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as ArrayList<Any?>?
                if (items != null) {
                    // The loader receives this block's CoroutineScope as its first argument. If it
                    // launches children in that scope, withContext, and so emit, waits for them as
                    // well.
                    withContext(Dispatchers.Main) {
                        @Suppress("UNCHECKED_CAST")
                        showResultsCoroutine(this, items as ArrayList<app.model.FileAttributes>, owner as AudiosResultFragment)
                    }
                }
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as ArrayList<Any?>?
                if (items != null) {
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.Main) {
                        // Kind 7 keeps the same null skip and main-dispatcher switch as its
                        // neighbours, but loadResultList takes no scope argument.
                        loadResultList(items as ArrayList<app.model.FileAttributes>, owner as app.recovery.result.FilesListFragment)
                    }
                }
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as ArrayList<Any?>?
                if (items != null) {
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.Main) { loadResultsCoroutine(this, items as ArrayList<app.model.FileAttributes>, owner as ScanResultFragment) }
                }
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as ArrayList<Any?>?
                if (items != null) {
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.Main) {
                        // Like kind 7, this loader gets only the list and the owner, not the
                        // scope.
                        loadScanResults(
                            items as ArrayList<app.model.FileAttributes>,
                            owner as VideosListFragment
                        )
                    }
                }
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as ArrayList<Any?>?
                if (items != null) {
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.Main) {
                        scanResultsCoroutine(items as ArrayList<app.model.FileAttributes>, owner as VideosResultFragment)
                    }
                }
            }
            11 -> {
                // The emitted value is only cast, which throws if it is not a Boolean. The tab
                // that is passed on comes from RecoveryState.defaultTab, read fresh at each
                // emission.
                value as Boolean
                val tab = RecoveryState.defaultTab
                RecoveryResultMain.showHideViewsOnTabChange(owner as RecoveryResultMain, tab)
            }
            else ->
                updateList(value as ArrayList<FileAttributes>?)
        }
    }

    /**
     * This switches on kind a second time. Views are changed here with no dispatcher switch, so
     * the collector must already run on the main thread, as Android requires for view updates. A
     * null list returns with no change at all, so a running shimmer keeps running.
     */
    suspend fun updateList(list: ArrayList<FileAttributes>?) {
        when (kind) {
            1 -> { // Audio recover list
                val screen = owner as AudioRecovery
                screen.run {
                    if (list != null) {
                        // An empty list replaces neither allItems nor the adapter contents. Rows
                        // from the previous non-empty list stay in the adapter behind the empty
                        // state.
                        if (list.isEmpty()) {
                            AppHelpers.hide(binding.card)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            showEmptyState(true)
                        } else {
                            // allItems and the list handed to submitList are the same ArrayList
                            // object.
                            allItems = list
                            adapter.submitList(list)
                            // The shimmer stays up for 800 ms after the list reaches the adapter.
                            // Since emit waits here, two lists emitted back to back take at least
                            // 1.6 s before the second is shown.
                            delay(800)
                            AppHelpers.show(binding.card)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            showEmptyState(false)
                            AppHelpers.show(binding.recyclerView)
                            AppHelpers.enable(binding.checkBox)
                            // fromSortSheet works as a one-shot flag. If it is true when a list
                            // arrives, the runnable is not posted for that list and the flag drops
                            // to false. Example: flag true, list A arrives with no post, then list
                            // B arrives and posts.
                            if (!fromSortSheet) {
                                // post queues the runnable on the view's message queue, so it runs
                                // after this pass of view changes instead of inside it.
                                binding.recyclerView.post(AudioRecoveryRunnable(screen, 0))
                            }
                            // The flag is reset only on the non-empty path. An empty list leaves a
                            // set flag in place for the next non-empty one.
                            fromSortSheet = false
                        }
                    }
                }
            }
            // This follows the same sequence as kind 1. Only the owner type and the posted
            // runnable differ.
            2 -> { // Documents list
                val screen = owner as DocumentsRecovery
                screen.run {
                    if (list != null) {
                        if (list.isEmpty()) {
                            AppHelpers.hide(binding.card)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            showEmptyState(true)
                        } else {
                            allItems = list
                            adapter.submitList(list)
                            delay(800)
                            AppHelpers.show(binding.card)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            showEmptyState(false)
                            AppHelpers.show(binding.recyclerView)
                            AppHelpers.enable(binding.checkBox)
                            if (!fromSortSheet) {
                                binding.recyclerView.post(RecoveryResetTask(screen, 0))
                            }
                            fromSortSheet = false
                        }
                    }
                }
            }
            // This matches kind 1 except for order: the card is shown after the shimmer is hidden
            // and the empty state is cleared, not before.
            3 -> { // Video list
                val screen = owner as VideosRecovery
                screen.run {
                    if (list != null) {
                        if (list.isEmpty()) {
                            AppHelpers.hide(binding.card)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            showEmptyState(true)
                        } else {
                            allItems = list
                            adapter.submitList(list)
                            delay(800)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            showEmptyState(false)
                            AppHelpers.show(binding.card)
                            AppHelpers.show(binding.recyclerView)
                            AppHelpers.enable(binding.checkBox)
                            if (!fromSortSheet) {
                                binding.recyclerView.post(VideosRecoveryDelayedTask(screen, 0))
                            }
                            fromSortSheet = false
                        }
                    }
                }
            }
            12 -> { // Scan results list
                val screen = owner as ScanResultsFragment
                screen.run {
                    if (list != null) {
                        if (list.isEmpty()) {
                            // loadingState is written on both paths, false for empty and true for
                            // non-empty. Kinds 12, 13 and the else branch share this state, so
                            // whichever of them got a list last sets its value.
                            RecoveryState.loadingState.value = false
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            toggleScanState(true)
                        } else {
                            RecoveryState.loadingState.value = true
                            allItems = list
                            // Unlike kinds 1 to 3, this path assigns adapter.items directly and
                            // then calls notifyDataSetChanged, which redraws every row instead of
                            // going through submitList.
                            adapter.items = list
                            adapter.notifyDataSetChanged()
                            // The same 800 ms hold as the other branches applies, so loadingState
                            // reads true for that time before the list becomes visible.
                            delay(800)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            toggleScanState(false)
                            AppHelpers.show(binding.recyclerView)
                            AppHelpers.enable(binding.checkBox)
                            // Same one-shot rule as the other branches: a set reloadedBySort
                            // skips one post and is then reset.
                            if (!reloadedBySort) {
                                binding.recyclerView.post(DelayedActionRunnable(screen, 0))
                            }
                            reloadedBySort = false
                        }
                    }
                }
            }
            13 -> { // Found files list
                // The fully qualified name picks the scanui class, not the app.recovery.ui2
                // ScanResultsFragment imported above and used by kind 12.
                val screen = owner as scanui.ScanResultsFragment
                screen.run {
                    if (list != null) {
                        if (list.isEmpty()) {
                            RecoveryState.loadingState.value = false
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            // This mirrors kind 12, with toggleScanView in place of
                            // toggleScanState.
                            toggleScanView(true)
                        } else {
                            RecoveryState.loadingState.value = true
                            allItems = list
                            adapter.items = list
                            adapter.notifyDataSetChanged()
                            delay(800)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            toggleScanView(false)
                            AppHelpers.show(binding.recyclerView)
                            AppHelpers.enable(binding.checkBox)
                            // A set reloadedBySort skips one post of DeferredUiAction and is
                            // cleared after each non-empty list.
                            if (!reloadedBySort) {
                                binding.recyclerView.post(DeferredUiAction(screen, 0))
                            }
                            reloadedBySort = false
                        }
                    }
                }
            }
            else -> { // Video recovery list
                // This branch is reached for kind 5 and for any kind not matched above. If
                // updateList is called directly with a kind that emit handles itself, such as 0,
                // that call also lands here and casts owner to RecoveredVideosFragment.
                val screen = owner as RecoveredVideosFragment
                screen.run {
                    if (list != null) {
                        if (list.isEmpty()) {
                            RecoveryState.loadingState.value = false
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            updateViewVisibility(true)
                        } else {
                            RecoveryState.loadingState.value = true
                            // This screen keeps the list in items rather than allItems, and it is
                            // the same ArrayList object the adapter receives.
                            items = list
                            adapter.items = list
                            adapter.notifyDataSetChanged()
                            delay(800)
                            binding.shimmerLayout.stopShimmer()
                            AppHelpers.hide(binding.shimmerLayout)
                            updateViewVisibility(false)
                            AppHelpers.show(binding.recyclerView)
                            AppHelpers.enable(binding.checkBox)
                            // The dialog runnable is posted only while reloadedBySort is false,
                            // and the flag is reset to false after every non-empty list.
                            if (!reloadedBySort) {
                                binding.recyclerView.post(RecoveryDialogRunnable(screen, 0))
                            }
                            reloadedBySort = false
                        }
                    }
                }
            }
        }
    }
}
