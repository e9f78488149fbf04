/*
 * Serves as both an activity result callback and a task failure listener for the home fragment,
 * with kind choosing how the result is read.
 */
package app.home.listeners

import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.google.android.gms.tasks.OnFailureListener
import logging.AppLogger
import androidx.activity.result.ActivityResultCallback

class HomeCallback(
    val fragment: HomeFragment,
    val kind: Int
) : ActivityResultCallback<Any?>, OnFailureListener {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 expects the multiple-permission result map; scanning starts only if every
                // entry is granted, which all also reports for an empty map.
                val permissionStatus = result as Map<String, Boolean>
                if (permissionStatus.values.all { it }) {
                    fragment.startDataScanning()
                }
            }
            else -> {
                val isNotificationAuthorized = result as Boolean
                if (!isNotificationAuthorized) {
                    fragment.showNotificationDialog()
                }
            }
        }
    }

    override fun onFailure(exception: Exception) {
        AppLogger.logError(fragment, "forceUpdatedebug: addOnFailureListener" + exception.message.toString() + ":")
    }
}
