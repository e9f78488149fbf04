/*
 * Reports the device's ad services SDK extension version, returning 0 below API 30, where
 * SdkExtensions is not available.
 */
package adservices

import android.os.Build
import android.os.ext.SdkExtensions

/** Version of the device's ad services extension; 0 where there is none. */
object AdServicesInfo {
    @JvmStatic
    fun version(): Int =
        if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) else 0
}
