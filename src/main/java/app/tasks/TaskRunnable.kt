/*
 * Runs one callback chosen by kind against target and payload, using intArg as a code or index.
 * Kinds 0 to 4 have their own branches, and any other kind reaches the last one.
 */
package app.tasks

import O3.A_2

import android.content.Intent
import android.content.IntentSender
import android.util.Pair

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

class TaskRunnable(
    val target: Any,
    val intArg: Int,
    val payload: Any,
    val kind: Int,
) : Runnable {

    /**
     * Takes payload before intArg and forwards both to the primary constructor in its order, so
     * either form builds the same object.
     */
    constructor(target: Any, payload: Any, intArg: Int, kind: Int) : this(target, intArg, payload, kind)

    override fun run() {
        when (kind) {
            0 -> { // forwards the payload to the holder's event sink
                val host = target as FragmentHolder
                val eventSink = host.sink as EventSink
                eventSink.onEvent(intArg, payload as Serializable)
            }

            1 -> { // hands the result to its callback, or keeps it as pending
                val registry: f.i_2 = target as d.k
                val result = (payload as s1.c_2).l as Serializable
                // An intArg with no tag in registry.a does nothing. Without a callback, the result
                // is kept in f_3. With one, it is delivered only if the tag can still be removed
                // from d, so each tag gets the result once.
                val tag = registry.a[intArg] as String?
                if (tag != null) {
                    val info = registry.e[tag] as f.e_2?
                    if (info?.a == null) {
                        registry.g.remove(tag)
                        registry.f_3.put(tag, result)
                    } else {
                        val launcher: f.b_2 = info.a
                        if (registry.d.remove(tag)) {
                            launcher.a(result)
                        }
                    }
                }
            }

            2 -> { // reports the failed intent sender as a result
                val registry: f.i_2 = target as d.k
                val error = payload as IntentSender.SendIntentException
                val input = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", error)
                // The failure travels as an intent carrying the SEND_INTENT_EXCEPTION extra,
                // through registry.a with 0 as the second argument.
                registry.a(intArg, 0, input)
            }

            3 -> { // notifies every listener that is not released yet
                @Suppress("UNCHECKED_CAST")
                val observers = target as CopyOnWriteArraySet<g4.l_2>
                for (observer in observers) {
                    // Listeners with d set are skipped, and an intArg of -1 skips b.a. c is set
                    // before payload runs with observer.a.
                    if (!observer.d) {
                        if (intArg != -1) {
                            observer.b.a(intArg)
                        }
                        observer.c = true
                        (payload as g4.j).invoke(observer.a)
                    }
                }
            }

            4 -> {
                val collector = ((target as Q4.g_2).m as E4.m_2).i as m3.f_2
                val pair = payload as Pair<*, *>
                collector.D(pair.first as Int, pair.second as A_2, intArg)
            }

            else -> {
                val dispatcher = target as q3.m_2
                val listener = payload as q3.n_2
                listener.D(dispatcher.a, dispatcher.b, intArg)
            }
        }
    }
}
