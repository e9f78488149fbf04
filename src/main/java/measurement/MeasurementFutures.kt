/*
 * Declares the future-returning measurement contract that MeasurementClient implements. It also
 * holds a factory that returns a client only when the device reports AdServices version 5 or
 * higher.
 */
package measurement

import adservices.AdServicesInfo
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.InputEvent
import com.google.common.util.concurrent.ListenableFuture
import app.measurement.MeasurementApiClient

abstract class MeasurementFutures {

    companion object {
        @JvmStatic
        fun obtain(context: Context): MeasurementClient? {
            var manager: MeasurementApiClient? = null
            // The log line and the check below each read AdServicesInfo.version separately. Below
            // API 30 both use 0 without calling it.
            Log.d("MeasurementManager", "AdServicesInfo.version=" + if (Build.VERSION.SDK_INT >= 30) {
                AdServicesInfo.version()
            } else 0)
            var x = 0
            if (Build.VERSION.SDK_INT >= 30) {
                x = AdServicesInfo.version()
            }
            // For example, a device reporting version 4 leaves manager null, so obtain returns
            // null. Version 5 builds the client.
            if (x >= 5) {
                manager = MeasurementApiClient(context)
            }
            return manager?.let { MeasurementClient(it) }
        }
    }
    abstract fun getMeasurementApiStatus(): ListenableFuture<Int>
    abstract fun registerSource(attributionSource: Uri, event: InputEvent?): ListenableFuture<Unit>
    abstract fun registerTrigger(trigger: Uri): ListenableFuture<Unit>
}
