/*
 * Turns the platform's OutcomeReceiver callbacks into the resumption of one suspended coroutine.
 */
package outcome

import android.os.OutcomeReceiver
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes the waiting coroutine with the platform call's result or error. */
class MeasurementResultCallback<R, T>(private val cont: CancellableContinuation<T>) : OutcomeReceiver<R, Exception> {
    @Suppress("UNCHECKED_CAST")
    override fun onResult(result: R) {
        // The cast is unchecked. If R is not really T, the ClassCastException appears where the
        // caller uses the value, not here.
        cont.resume(result as T)
    }

    override fun onError(error: Exception) {
        cont.resumeWithException(error)
    }
}
