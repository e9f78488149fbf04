package app.home.listeners

import android.app.Dialog
import android.view.View
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import update.UpdateInfo
import update.UpdateManager
import update.UpdateOptions

class UpdateClickListener(
    val dialog: Dialog,
    val fragment: HomeFragment,
    val appUpdateManager: UpdateManager,
    val appUpdateInfo: UpdateInfo
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Dismissed first, so the dialog closes even when there is no usable update intent.
        dialog.dismiss()
        val session = fragment.requireActivity()
        UpdateOptions.create()
        // The update intent may only be started once
        val updateIntent = appUpdateInfo.pendingIntent
        if (updateIntent != null && !appUpdateInfo.intentUsed) {
            // Marked used before starting, so a repeated click does not launch the intent again.
            appUpdateInfo.intentUsed = true
            // The result comes back with customUpdateRequestCode; no fill-in intent, flags or
            // options are passed.
            session.startIntentSenderForResult(
                updateIntent.intentSender,
                fragment.customUpdateRequestCode,
                null,
                0,
                0,
                0,
                null
            )
        }
    }
}
