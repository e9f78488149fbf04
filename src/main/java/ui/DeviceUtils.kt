/*
 * A process-wide slot for one Dialog, null until something stores one.
 */
package ui

import android.app.Dialog

/**
 * Holds the "loading ad" dialog shown before an interstitial, dismissed when the ad ends.
 */
object DeviceUtils {
    var progressDialog: Dialog? = null
}
