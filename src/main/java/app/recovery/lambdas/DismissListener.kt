/*
 * Clears the shared shouldShowOptions flag whenever the options dialog closes. Dismiss fires for
 * every way a dialog closes, including cancel and Back, so each of them clears the flag.
 */
package app.recovery.lambdas

import android.content.DialogInterface
import app.util.RecoveryUtils

/**
 * Dismiss listener of the "recovery finished" options dialog; [kind] names the screen (1
 * documents, 2 images, 3 videos, 4 gallery audios). Closing the dialog clears the flag that opens
 * it when the screen starts.
 */
class DismissListener(val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        RecoveryUtils.shouldShowOptions = false
    }
}
