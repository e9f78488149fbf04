/*
 * Runs one of many unrelated UI, lifecycle and background actions, picking the action by the
 * integer kind and casting target to the type that action needs. Each instance pairs one target
 * with one kind, and run() dispatches on the kind. Kind 19 goes through loadEmojiFont, which
 * builds emoji font metadata and reports success or failure to the loader's callback under the
 * loader's lock. A target whose type does not match its kind makes run() throw ClassCastException
 * at the cast. Any kind without its own branch, such as 11 or a negative number, reaches the final
 * carousel branch.
 */
package app.dialogs

import android.app.Activity
import android.os.Build
import android.os.Trace
import app.util.AppHelpers
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.activity.LoadAudiosCoroutine
import app.config.AdConfig
import app.deferred.DeferredTask
import app.dispatch.DialogController
import app.emoji.FontMetadataLoader
import app.events.EventCollector
import app.events.ListenerEvent
import app.executor.TaskExecutor
import app.gallery.audio.GalleryFragment
import app.metadata.EmojiMetadata
import app.queue.QueuedWork
import app.recovered.viewpager.TaggedTaskHandler
import app.recovery.result2.VideosListFragment
import app.recovery.result2.ScanTiming
import app.recovery.result.FilesListFragment
import app.recreate.RecreateHelper
import app.recreate.RecreateLifecycleCallbacks
import app.runnables.DispatchTask
import app.scanprogress.ScanCountdownTimer
import app.sidesheet.SettleTracker
import app.stream.StreamProcessor
import app.subscriptions.ResultSink
import app.subscriptions.Subscription
import app.tasks.CountdownTask
import app.toggle.StateToggle
import androidx.core.graphics.TypefaceCompat
import app.video.VideoSurfaceView
import app.work.WorkRunner
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import com.brarofen.photo.calbriapps.ui.settings.SettingScreen
import com.brarofen.photo.calbriapps.ui.splash.SplashScreen
import com.google.android.material.sidesheet.SideSheetBehavior
import kotlin.jvm.internal.Ref
import java.io.ByteArrayInputStream

/**
 * The target must be an instance of the class that the kind's branch casts to, and both fields
 * stay fixed after construction.
 */
class ActionRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

    /**
     * Does nothing if the loader's callback is already null. Otherwise it fetches font info,
     * requires result code 0, builds a typeface and maps the font file, and wraps both in
     * EmojiMetadata. The repository goes to callback.s and any Throwable goes to callback.r, and
     * cleanUp runs on both paths.
     */
    private fun loadEmojiFont() {
        val loader = target as FontMetadataLoader
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            val info = loader.retrieveFontInfo()
            val resultCode = info.resultCode
            // A result of 2 only takes and releases the lock, then still fails the nonzero check
            // below, so it is reported as a failure.
            if (resultCode == 2) {
                synchronized(loader.lock) {}
            }
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            // Each beginSection is closed in a finally block, so both trace sections end even when
            // typeface creation or metadata reading throws, with the inner section closing first.
            val repo = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = TypefaceCompat.createFromFontInfo(loader.context, null, arrayOf(info), 0)
                val buffer = AdConfig.mapFile(loader.context, info.uri)
                // Either a null typeface or an unmapped file throws here, and the catch below
                // routes the error to the callback's failure path.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    EmojiMetadata(typeface, AdConfig.readMetadata(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock, so if it became null after the first
            // check the repository is dropped.
            synchronized(loader.lock) {
                loader.callback?.s(repo)
            }
            loader.cleanUp()
        } catch (e: Throwable) {
            synchronized(loader.lock) {
                loader.callback?.r(e)
            }
            loader.cleanUp()
        }
    }

    override fun run() {
        when (kind) {
            // Rows slide in at 75 ms steps from 300 to 675 ms. The three middle rows get a
            // DividerVisibilityLambda with ids 0, 1 and 2, and the other rows get no-op callbacks.
            0 -> {
                val s = target as SettingScreen
                val binding = s.binding
                AppHelpers.slideInFromLeft(binding.selectLangLayout, 300L, NoOpBooleanLambda.NO_OP_FIRST)
                AppHelpers.slideInFromLeft(binding.otherHeading, 375L, NoOpBooleanLambda.NO_OP_SECOND)
                AppHelpers.slideInFromLeft(binding.rateusLayout, 450L, DividerVisibilityLambda(s, 0))
                AppHelpers.slideInFromLeft(binding.privacyPolicyLayout, 525L, DividerVisibilityLambda(s, 1))
                AppHelpers.slideInFromLeft(binding.shareAppLayout, 600L, DividerVisibilityLambda(s, 2))
                AppHelpers.slideInFromLeft(binding.exitLayout, 675L, NoOpBooleanLambda.NO_OP_THIRD)
            }

            // Decrements under the lock, and only while the task is not finished. For example, 1
            // becomes 0 and calls complete(), while 0 becomes -1 and records an
            // IllegalStateException instead. The nested synchronized on the same lock re-enters
            // the monitor the thread already holds.
            1 -> {
                val req = target as CountdownTask
                synchronized(req.lock) {
                    if (!req.finished) {
                        req.pendingCount--
                        if (req.pendingCount <= 0L) {
                            if (req.pendingCount < 0L) {
                                val isex = IllegalStateException()
                                synchronized(req.lock) {
                                    req.failure = isex
                                }
                            } else {
                                req.complete()
                            }
                        }
                    }
                }
            }

            2 -> {
                val vi = target as SettleTracker
                // Clearing posted first lets settleTo post this runnable again while the drag
                // helper still reports that it is settling.
                vi.posted = false
                val base = vi.behavior as SideSheetBehavior<*>
                val dragHelper = base.i
                if (dragHelper != null && dragHelper.continueSettling()) {
                    vi.settleTo(vi.targetState)
                } else if (base.h == 2) {
                    base.r(vi.targetState)
                }
            }

            // A finishing activity is left alone. From API 28 (P) the plain recreate() is used.
            3 -> {
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // Recreates through reflection on the activity thread, falling back to recreate()
                        val legacyRelaunch = sdk == 26 || sdk == 27
                        val relaunchMethod = RecreateHelper.relaunchMethod
                        if ((!legacyRelaunch || relaunchMethod != null) &&
                            (RecreateHelper.performStopMethod != null || RecreateHelper.performStopLegacyMethod != null)
                        ) {
                            try {
                                // The token and activity thread are read by reflection, and a null
                                // for either skips to the plain recreate.
                                val token = RecreateHelper.tokenField.get(activity)
                                if (token != null) {
                                    val activityThread = RecreateHelper.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val callbacks = RecreateLifecycleCallbacks(activity)
                                        // The lifecycle callbacks are registered, and the first
                                        // handler task is queued before the relaunch starts.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = RecreateHelper.mainHandler
                                        handler.post(TaggedTaskHandler(2, callbacks, token))
                                        try {
                                            if (legacyRelaunch) {
                                                relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Posting in finally queues the second task with the
                                            // application and callbacks even if the relaunch or
                                            // recreate throws.
                                            handler.post(TaggedTaskHandler(3, application, callbacks))
                                        }
                                        // Returning here skips the fallback recreate after a
                                        // reflective relaunch or recreate has completed.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                                // handled by the plain recreate below
                            }
                        }
                        // This line is reached when a reflection prerequisite is missing, when the
                        // token or thread is null, or when any step above throws.
                        activity.recreate()
                    }
                }
            }

            4 -> {
                val splash = target as SplashScreen
                splash.initSplashTimer()
            }

            5 -> {
                (target as app.dispatch.SearchField).updateState(true)
            }

            // The popup state is passed to updatePopupState before popupShowing is stored, so
            // while that call runs the field still holds the previous value.
            6 -> {
                val controller = target as DialogController
                val search = controller.dropdownView
                val appeared = search.isPopupShowing
                controller.updatePopupState(appeared)
                controller.popupShowing = appeared
            }

            7 -> {
                (target as com.google.android.material.textfield.TextInputLayout).n_3.requestLayout()
            }

            8 -> {
                (target as DeferredTask).runDeferred()
            }

            9 -> {
                val registry = target as ProcessLifecycleOwner
                val enter = registry.l
                val lifecycle = registry.p
                // ON_PAUSE is sent before the stop check, and the check reads m after this branch
                // may have set it, so both events can fire in a single run.
                if (enter == 0) {
                    registry.m = true
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (registry.e == 0 && registry.m) {
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    registry.n = true
                }
            }

            10 -> {
                (target as com.google.android.material.timepicker.e_2).m()
            }

            // The pending runnable runs at most once and is cleared only after it returns.
            12 -> {
                val executor = target as activity.DecorViewDrawExecutor
                val pending = executor.pendingRunnable
                if (pending != null) {
                    pending.run()
                    executor.pendingRunnable = null
                }
            }

            13 -> {
                val loader = target as LoadAudiosCoroutine
                LoadAudiosCoroutine.launch(loader)
            }

            // The screen is reset to its scanning state. The retry button is hidden only when
            // pending is false.
            14 -> {
                val screen = target as ScanningProgress
                screen.binding.run {
                    subtitleText.text = screen.getString(com.brarofen.photo.calbriapps.R.string.looking_for_files_it_can_take_some_time)
                    subtitleText.ellipsize = null
                    AppHelpers.hide(statusText)
                    AppHelpers.show(progressBar)
                    AppHelpers.show(hintText)
                    if (!screen.pending) AppHelpers.hide(retryButton)
                }
                // One random duration drives both the timer and the bar. For example, a total of
                // 8000 gives a step of 4000 and a bar max of 8000. toInt() truncates any total
                // above the Int range.
                val total = ScanTiming.source.nextLong()
                // These mutable holders, one starting at total and one at false, are shared with
                // the timer so it can update them while it runs.
                val method = Ref.LongRef()
                method.element = total
                val callback = Ref.BooleanRef()
                val step = total / 2
                screen.binding.run {
                    progressBar.max = total.toInt()
                    progressBar.progress = 0
                }
                // The bar's max and progress are set before the timer starts.
                ScanCountdownTimer(method, total, screen, callback, step).start()
            }

            15 -> {
                val fragment = target as GalleryFragment
                // A null value skips the count-up, and a non-ArrayList value throws at the cast. A
                // list of 12 items counts emptyText up to 12. Kinds 17, 20 and 24 follow the same
                // pattern for other fragments.
                val emptyList = fragment.viewModel.imageActionResultState.value as ArrayList<*>?
                emptyList?.let { AppHelpers.countUp(fragment.binding.emptyText, it.size) }
            }

            16 -> {
                (target as StateToggle).toggle(false)
            }

            17 -> {
                val fragment = target as FilesListFragment
                val list = fragment.viewModel.videoActionResultState.value as ArrayList<*>?
                list?.let { AppHelpers.countUp(fragment.binding.emptyText, it.size) }
            }

            18 -> {
                val pause = target as WorkRunner
                // The runner is wrapped as DispatchTask kind 18 and handed to its own executor, so
                // the work runs there and not on the thread calling run().
                val listener = DispatchTask(pause, 18)
                val player = pause.executor as TaskExecutor
                player.execute(listener)
            }

            19 -> {
                loadEmojiFont()
            }

            20 -> {
                val recovered = target as app.recovery.ui.ImagesListFragment
                val filesList = recovered.viewModel.fileActionResultState.value as ArrayList<*>?
                filesList?.let { AppHelpers.countUp(recovered.binding.emptyText, it.size) }
            }

            21 -> {
                val player = target as VideoSurfaceView
                val previousSurface = player.surface
                // Every listener's player drops the surface before the surface and texture are
                // released.
                if (previousSurface != null) {
                    for (listener in player.listeners) {
                        listener.player.setSurface(null)
                    }
                }
                player.surfaceTexture?.release()
                previousSurface?.release()
                // Nulling both fields makes a second run skip all of the release steps.
                player.surfaceTexture = null
                player.surface = null
            }

            22 -> {
                StreamProcessor.process(target as ByteArrayInputStream)
            }

            23 -> {
                (target as QueuedWork).execute()
            }

            24 -> {
                val result = target as VideosListFragment
                val values = result.viewModel.audioActionResultState.value as ArrayList<*>?
                values?.let { AppHelpers.countUp(result.binding.emptyText, it.size) }
            }

            25 -> {
                val runner = target as EventCollector
                // The event is sent before the listeners are released, so the listeners still
                // receive it.
                runner.sendEvent(runner.currentEventTime(), 0x404, ListenerEvent(4))
                runner.listeners.release()
            }

            26 -> {
                val descriptor = target as Subscription
                // The released flag makes this run once: the listener is notified with the value,
                // the subscription leaves its owner's set, and later runs do nothing.
                if (!descriptor.released) {
                    descriptor.listener?.onRelease(descriptor.value)
                    descriptor.owner.subscriptions.remove(descriptor)
                    descriptor.released = true
                }
            }

            27 -> {
                val inline = target as ResultSink
                // The sink receives null as its result.
                inline.deliver(null)
            }

            else -> {
                (target as com.google.android.material.carousel.CarouselLayoutManager).o0()
            }
        }
    }
}
