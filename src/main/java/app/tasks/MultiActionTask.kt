/*
 * Runs one small job each time it is invoked, chosen by kind from 0 to 18, and any other kind
 * falls to the final branch. Each branch casts source and extra to the types it expects, so a
 * mismatched pair fails with ClassCastException only when the task runs. Branches do not call each
 * other. Apart from their arguments, some branches touch static fields such as AdState's ad slots
 * and the release counter and executor under J_2.
 */
package app.tasks

import O3.S_2

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface

import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import com.brarofen.photo.calbriapps.ui.duplicates_finder.main_screen.DuplicateFinderMain
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric

import androidx.activity.OnBackPressedDispatcher

import f4.r_2

import g4.D_2

import h4.w_2
import h4.x_2

import java.util.Arrays
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope

import l3.A_2
import l3.B0_2
import l3.C_2
import l3.D0_2
import l3.G_2
import l3.K0_2
import l3.M0_2
import l3.M_2
import l3.t0_2
import l3.z_2

import n3.J_2

import r3.o_2
import r3.t_2

import logging.AppLogger
import app.callbacks.AdResultCallback
import app.ads.AdFullScreenCallback
import app.splash.ads.AdState
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.R

/**
 * Runs one of several small tasks, picked by [kind], on [source] and [extra].
 */
class MultiActionTask(val kind: Int, val source: Any, val extra: Any) :
    Runnable {

    /**
     * Flushes and releases the track. The signal call and the count decrement sit in finally, so a
     * release that throws still reaches the shutdown check.
     */
    private fun releaseAudioTrack() {
        val track = source as AudioTrack
        val releaseSignal = extra as g4.c_2
        try {
            track.flush()
            track.release()
        } finally {
            releaseSignal.b()
            // shuts the shared release executor down once no release is pending
            synchronized(J_2.g0) {
                // The decrement and the zero test share one lock, so when two releases finish
                // together only the one that takes the count from 1 to 0 shuts h0 down and clears
                // it.
                if (--J_2.i0 == 0) {
                    J_2.h0.shutdown()
                    J_2.h0 = null
                }
            }
        }
    }

    override fun run() {
        when (kind) {
            0 -> { // posts the context task on the main looper after a random delay
                // API 28 and later gets its handler from AsyncHandlers.createAsync, and older
                // versions get a plain Handler. Both post to the main looper.
                val handler = if (Build.VERSION.SDK_INT >= 28) AsyncHandlers.createAsync(Looper.getMainLooper()) else Handler(
                    Looper.getMainLooper()
                )
                // Math.max(1000, 1) is always 1000, so nextInt returns 0 to 999 and the delay
                // falls between 5000 and 5999 ms. A draw of 250 gives 5250 ms.
                val delay =
                    Random().nextInt(Math.max(1000, 1)) + 5000
                handler.postDelayed(
                    ContextTask(extra as Context, 0),
                    delay.toLong()
                )
            }

            1 -> {
                (source as J.b_2).h(extra as Typeface)
            }

            2 -> {
                source as S_2
                val tag = source.B
                val input = extra as t_2
                source.I = if (tag == null) input else o_2(-9223372036854775807L)
                source.J = input.getDurationUs()
                // K is true only when P is false and the input's duration equals
                // -9223372036854775807L. L then becomes 7, and 1 otherwise.
                source.K =
                    !source.P && input.getDurationUs() == -9223372036854775807L
                source.L = if (source.K) 7 else 1
                // These locals just carry J, input.b() and K into q_2.v, whatever their names
                // suggest.
                val clearImageBounds = source.J
                val encoderDelay = input.b()
                val darkMode = source.K
                source.q_2.v(clearImageBounds, encoderDelay, darkMode)
                if (!source.F) {
                    source.r()
                }
            }

            3 -> { // shows the stored interstitial ad
                val activity = source as androidx.fragment.app.FragmentActivity
                val function0 = extra as AdResultCallback
                AdState.isAdShowing = true
                // isAdShowing is set before any null check, so it becomes true even when no ad is
                // stored. show is skipped for a null ad, and the callback is attached after show
                // only if interstitialAd is still non-null when it is read again.
                val ad: InterstitialAd? = AdState.interstitialAd
                ad?.show(activity)
                val callBackList: InterstitialAd? = AdState.interstitialAd
                if (callBackList != null) {
                    callBackList.setFullScreenContentCallback(
                        AdFullScreenCallback(function0, 1)
                    )
                }
            }

            4 -> {
                DeviceCacheManager.a(source as DeviceCacheManager, extra as Context)
            }

            5 -> {
                AppStartTrace.a(source as AppStartTrace, extra as TraceMetric.Builder)
            }

            6 -> {
                val fragment: androidx.activity.ComponentActivity = source as androidx.fragment.app.FragmentActivity
                val dispatcher = extra as OnBackPressedDispatcher
                val i = d.l_2.C
                // The observer is built from the dispatcher and the activity, then registered
                // through the activity's e.
                val observer = activity.FragmentLifecycleObserver(0, dispatcher, fragment)
                fragment.e.a(observer)
            }

            7 -> {
                source as CoroutineScope
                val screen = extra as ScanningProgress
                AppLogger.log(source, "scanningissuedebug1")
                ScanningProgress.navigateToScreen(screen)
            }

            8 -> {
                (source as JobInfoSchedulerService).jobFinished(extra as JobParameters, false)
            }

            9 -> {
                val subscriber = (source as g4.t_2).c()
                (extra as r_2).a(subscriber)
            }

            10 -> {
                val dispatcher = source as w_2
                val i = D_2.a
                val player = dispatcher.b.e
                val videoSize = extra as x_2
                // The size is stored on the player before it is sent through w.e with code 25.
                player.p0 = videoSize
                player.w.e(25, z_2(videoSize))
            }

            11 -> {
                val dispatcher = source as w_2
                val counters = extra as p3.e_2
                synchronized(counters) {}
                val owner: A_2 = dispatcher.b
                val i = D_2.a
                val collector = owner.e.C
                // Builds the event time from collector.n.e, then reports it with code 1020 along
                // with the counters.
                val eventTime = collector.L(collector.n.e as O3.A_2)
                collector.P(eventTime, 1020, m3.c_2(eventTime, counters))
            }

            12 -> { // runs the task, then lets the executor schedule the next one
                val task = extra as Runnable
                val executor = source as i.k
                try {
                    task.run()
                } finally {
                    // a() runs in finally, so it is reached even when the task throws. The
                    // exception still propagates afterwards.
                    executor.a()
                }
            }

            13 -> { // swaps in a surface for the new texture and releases the old pair
                val view = source as i4.k
                val oldTexture = view.q
                val oldSurface = view.r
                val texture = extra as SurfaceTexture
                val surface = Surface(texture)
                // The fields change before the listeners are told, so a listener that reads q or r
                // sees the new pair. The old texture and surface are released only after every
                // listener has the new surface, and the safe calls skip them when they are null.
                view.q = texture
                view.r = surface
                @Suppress("UNCHECKED_CAST")
                val listeners = view.e as CopyOnWriteArrayList<A_2>
                for (listener in listeners) {
                    listener.e.U(surface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }

            14 -> {
                val player = source as l3.D_2
                val update = extra as G_2
                // Subtracts update.c from the pending count R and merges the update's flags. The
                // update is applied only once R reaches zero. For example, with R at 2 an update
                // with c of 1 leaves R at 1 and changes at most S, T and U. A second update with c
                // of 1 brings R to 0 and applies.
                player.R -= update.c
                val pending = player.R
                if (update.d) {
                    player.S = update.e
                    player.T = true
                }
                if (update.f) {
                    player.U = update.g
                }
                if (pending == 0) {
                    val timeline: M0_2 = update.b.a
                    // When r0.a.p() is false and the new timeline's p() is true, s0 and t0 reset
                    // to -1 and 0.
                    if (!player.r0.a.p() && timeline.p()) {
                        player.s0 = -1
                        player.t0 = 0L
                    }
                    if (!timeline.p()) {
                        val list = Arrays.asList(*(timeline as D0_2).r)
                        // The list size is checked against z through g4.a_2.j. Then each z entry
                        // gets, as its b, the timeline at the same index.
                        g4.a_2.j(list.size == player.z.size)
                        for (index in list.indices) {
                            (player.z[index] as C_2).b = list[index] as M0_2
                        }
                    }
                    var discontinuity = true
                    var positionUs = -9223372036854775807L
                    // Without T, no position is taken and discontinuity is false. With T,
                    // discontinuity stays true unless both the period id and d match r0.
                    if (player.T) {
                        if (update.b.b == player.r0.b && update.b.d == player.r0.r) {
                            discontinuity = false
                        }
                        if (discontinuity) {
                            if (!timeline.p() && !update.b.b.a()) {
                                val info: t0_2 = update.b
                                val periodId: O3.y_2 = info.b
                                val startUs = info.d
                                val uid = periodId.a
                                val period: K0_2 = player.y
                                timeline.g(uid, period)
                                // After timeline.g fills period for the uid, the position is
                                // info.d plus period.o, so a d of 1000 and an o of 500 give 1500.
                                // When timeline.p() or b.a() is true, d is used alone.
                                positionUs = startUs + period.o
                            } else {
                                positionUs = update.b.d
                            }
                        }
                    } else {
                        positionUs = -9223372036854775807L
                        discontinuity = false
                    }
                    // T is cleared before X, so the next batch of updates starts without a pending
                    // discontinuity.
                    player.T = false
                    player.X(update.b, 1, player.U, discontinuity, player.S, positionUs, -1, false)
                }
            }

            15 -> {
                val message = extra as B0_2
                try {
                    // b(true) sits in finally, so the message is marked even when delivery fails.
                    // An l3.n_2 is logged and rethrown wrapped in RuntimeException, and other
                    // exceptions pass through unwrapped.
                    synchronized(message) {}
                    try {
                        message.a.d(message.d, message.e)
                    } finally {
                        message.b(true)
                    }
                } catch (error: l3.n_2) {
                    g4.a_2.q("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error)
                    throw RuntimeException(error)
                }
            }

            16 -> {
                val fragment = source as DuplicateFinderMain
                val args = extra as Bundle
                // Navigates only while fragment61 is the current destination. It opens the
                // scanning screen when a duplicate scan is running and the content screen
                // otherwise.
                if (AppHelpers.isCurrentDestination(fragment, R.id.fragment61)) {
                    if (fragment.getViewModel().isDuplicateScanRunning.value as Boolean) {
                        AppHelpers.navigate(fragment, R.id.action_fragment61_to_scanningFragment, args, null, 12)
                    } else {
                        AppHelpers.navigate(fragment, R.id.action_fragment61_to_duplicateContent, args, null, 12)
                    }
                }
            }

            17 -> {
                val dispatcher = source as w_2
                val counters = extra as p3.e_2
                synchronized(counters) {}
                val owner: A_2 = dispatcher.b
                val i = D_2.a
                val collector = owner.e.C
                // Follows the same steps as kind 11, but reports code 1013 with m3.b_2(13) and
                // passes no counters.
                collector.P(collector.L(collector.n.e as O3.A_2), 1013, m3.b_2(13))
            }

            18 -> {
                releaseAudioTrack()
            }

            else -> {
                val session = source as q3.e_2
                val manager = session.n
                // Acts only when manager.p is not 0 and session.m is false, and manager.t must
                // then be non-null or !! throws. session.l is set from manager.f before the
                // session is added to manager.n.
                if (manager.p != 0 && !session.m) {
                    val looper = manager.t!!
                    val format = extra as M_2
                    session.l = manager.f(looper, session.e, format, false)
                    manager.n.add(session)
                }
            }
        }
    }
}
