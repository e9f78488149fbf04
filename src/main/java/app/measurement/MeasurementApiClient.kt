/*
 * Turns the platform MeasurementManager's callback-style calls into suspend functions. Each call
 * suspends in suspendCancellableCoroutine and hands the manager an ImmediateExecutor and a
 * MeasurementResultCallback that wraps the continuation, so the coroutine continues only when that
 * callback resumes it. The deletion and web-registration methods never pass their request argument
 * on; they call UnsupportedMeasurementApi instead.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import executor.ImmediateExecutor
import kotlinx.coroutines.suspendCancellableCoroutine
import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerRegistrationRequest
import outcome.MeasurementResultCallback
import sandbox.UnsupportedMeasurementApi

class MeasurementApiClient(context: Context) {

    /**
     * Fetched once when the client is built, then shared by every suspend call below.
     */
    val measurementManager: MeasurementManager =
        context.getSystemService(MeasurementManager::class.java)

    /**
     * The Int status reaches the caller only through the continuation given to
     * MeasurementResultCallback.
     */
    suspend fun getMeasurementApiStatus(): Int {
        return suspendCancellableCoroutine { cont ->
            measurementManager.getMeasurementApiStatus(ImmediateExecutor(1), MeasurementResultCallback(cont))
        }
    }

    /**
     * inputEvent may be null and is passed to the manager unchanged.
     */
    suspend fun registerSource(uri: Uri, inputEvent: InputEvent?) {
        suspendCancellableCoroutine<Unit> { cont ->
            measurementManager.registerSource(uri, inputEvent, ImmediateExecutor(1), MeasurementResultCallback(cont))
        }
    }

    suspend fun registerTrigger(uri: Uri) {
        suspendCancellableCoroutine<Unit> { cont ->
            measurementManager.registerTrigger(uri, ImmediateExecutor(1), MeasurementResultCallback(cont))
        }
    }

    /**
     * The request argument is never read.
     */
    suspend fun deleteRegistrations(request: DeletionRequest) {
        // does not return
        suspendCancellableCoroutine<Unit> { UnsupportedMeasurementApi.deleteRegistrations() }
    }

    suspend fun registerWebTrigger(request: WebTriggerRegistrationRequest) {
        // does not return
        suspendCancellableCoroutine<Unit> { UnsupportedMeasurementApi.registerWebTrigger() }
    }

    suspend fun registerWebSource(request: WebSourceRegistrationRequest) {
        // does not return
        suspendCancellableCoroutine<Unit> { UnsupportedMeasurementApi.registerWebSource() }
    }
}
