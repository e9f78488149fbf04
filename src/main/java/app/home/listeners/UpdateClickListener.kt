package app.home.listeners

import android.app.Dialog
import android.view.View
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType

class UpdateClickListener(
    val dialog: Dialog,
    val fragment: HomeFragment,
    val appUpdateManager: AppUpdateManager,
    val appUpdateInfo: AppUpdateInfo
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Dismissed first, so the dialog closes even when there is no usable update intent.
        dialog.dismiss()
        val activity = fragment.requireActivity()
        // The update intent may only be started once (the update manager keeps track of that).
        // The result comes back with customUpdateRequestCode.
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            activity,
            AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE),
            fragment.customUpdateRequestCode
        )
    }
}
