/*
 * Wraps each call on the held MeasurementApiClient as a Guava ListenableFuture. Each call starts
 * an async coroutine on Dispatchers.Default, and the resulting Deferred is handed to
 * AppHelpers.asListenableFuture. Instances are built by MeasurementFutures.obtain, which creates
 * one only when the AdServices version check passes. The other three methods throw before
 * returning anything.
 */
package measurement

import android.net.Uri
import app.util.AppHelpers
import android.view.InputEvent
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import android.adservices.measurement.DeletionRequest
import app.measurement.MeasurementApiClient
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerRegistrationRequest

class MeasurementClient(private val api: MeasurementApiClient) : MeasurementFutures() {

    override fun getMeasurementApiStatus(): ListenableFuture<Int> {
        // A new scope is created on every call and is not tied to any caller's scope, so the work
        // is not cancelled when the caller goes away. A failure in the api call completes the
        // Deferred exceptionally instead of throwing from this method.
        return AppHelpers.asListenableFuture(CoroutineScope(Dispatchers.Default).async {
            api.getMeasurementApiStatus()
        })
    }
    /**
     * The nullable event is passed through unchanged.
     */
    override fun registerSource(attributionSource: Uri, event: InputEvent?): ListenableFuture<Unit> {
        return AppHelpers.asListenableFuture(CoroutineScope(Dispatchers.Default).async {
            api.registerSource(attributionSource, event)
        })
    }
    override fun registerTrigger(trigger: Uri): ListenableFuture<Unit> {
        return AppHelpers.asListenableFuture(CoroutineScope(Dispatchers.Default).async {
            api.registerTrigger(trigger)
        })
    }

    // Not supported: always throws.
    fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<Unit> {
        throw NullPointerException()
    }

    // Not supported: always throws.
    fun registerWebSource(request: WebSourceRegistrationRequest): ListenableFuture<Unit> {
        throw NullPointerException()
    }

    // Not supported: always throws.
    fun registerWebTrigger(request: WebTriggerRegistrationRequest): ListenableFuture<Unit> {
        throw NullPointerException()
    }
}
