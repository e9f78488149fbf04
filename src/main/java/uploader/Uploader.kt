/*
 * Declares Uploader, which holds an untyped metrics store, and WorkInitializer, which pairs an
 * event store with a Scheduler taking a context, an attempt number and a force flag.
 */
package uploader

import transportcontext.TransportContext

/** Uploads stored events; metricsStore keeps the upload metrics. */
class Uploader(@JvmField val metricsStore: Any)

/** Reschedules the stored events' uploads at startup. */
class WorkInitializer(@JvmField val eventStore: Any, @JvmField val scheduler: Scheduler) {
    interface Scheduler {
        fun schedule(context: TransportContext, attemptNumber: Int, force: Boolean)
    }
}
