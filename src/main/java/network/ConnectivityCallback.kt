/*
 * Both callbacks only log. The tag is MainActivity's simple class name, because AppLogger takes
 * the tag from the owner object.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import com.brarofen.photo.calbriapps.MainActivity
import logging.AppLogger

/** Network callback of MainActivity (kind 1): logs when validated internet comes and goes. */
class ConnectivityCallback(val activity: MainActivity, val kind: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        AppLogger.log(activity, "network available")
    }

    override fun onLost(network: Network) {
        AppLogger.log(activity, "network lost")
    }
}
