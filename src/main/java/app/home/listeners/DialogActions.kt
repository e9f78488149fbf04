/*
 * Runs one of several dialog actions, chosen by kind, when invoked as a no-argument callback. Kind
 * 0 dismisses the dialog and asks for notification access: on API 33 and up through the runtime
 * permission, and below that through the app settings screen. Kinds 1 and 2 dismiss the dialog and
 * request storage permission. Any other kind builds a second dialog from
 * layout_no_immediate_updates; its update button reuses this class with kind 1, so tapping it
 * closes that dialog and requests storage permission.
 */
package app.home.listeners

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.util.AppHelpers
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import logging.AppLogger
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings

class DialogActions(
    val dialog: Dialog,
    val fragment: HomeFragment,
    val kind: Int
) : Function0<Any> {

    /**
     * Selects kind 3, which falls to the else branch that builds the update dialog; the arguments
     * come in the opposite order to the primary constructor.
     */
    constructor(fragment: HomeFragment, dialog: Dialog) : this(dialog, fragment, 3)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                dialog.dismiss()
                // The prompt counter goes up on every kind 0 run and once more when the permission
                // launcher is used, so a run that requests the permission adds two.
                RecoveryUtils.notificationPromptCount++
                if (Build.VERSION.SDK_INT >= 33) {
                    val isPermissionGranted = if (Build.VERSION.SDK_INT >= 33) {
                        // A result of 0 is PackageManager.PERMISSION_GRANTED; only a missing grant
                        // leads to the system permission request.
                        ContextCompat.checkSelfPermission(
                            fragment.requireContext(),
                            "android.permission.POST_NOTIFICATIONS"
                        ) == 0
                    } else {
                        true
                    }

                    if (!isPermissionGranted) {
                        AppLogger.log(fragment, "NOTIFICATION_DEBUG:PERMISSION REQUESTED")
                        RecoveryUtils.notificationPromptCount++
                        fragment.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                    }
                } else {
                    val activity = fragment.activity
                    // Below API 33 there is no runtime notification permission, so when
                    // notifications are off the user is sent to this app's details page in system
                    // settings; with a null activity nothing happens.
                    if (activity != null && !NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                        // Notifications are disabled, open the app's settings page
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data =
                            Uri.fromParts("package", activity.packageName, null)
                        activity.startActivity(intent)
                    }

                }
            }

            1 -> {
                dialog.dismiss()
                fragment.requestStoragePermission()
            }

            2 -> {
                dialog.dismiss()
                fragment.requestStoragePermission()
            }

            else -> {
                // Inflate layout_no_immediate_updates
                val view = fragment.layoutInflater
                    .inflate(R.layout.layout_no_immediate_updates, null, false)
                // id always holds the view currently being looked up, so if a lookup returns null
                // the exception below names the first missing view; for example, with cancelbtn
                // and update_now present but close absent, it names close.
                var id = R.id.cancelbtn
                val cancelButton = ViewBindings.findChildViewById(view, R.id.cancelbtn) as Button?
                if (cancelButton != null) {
                    id = R.id.update_now
                    val updateButton = ViewBindings.findChildViewById(view, R.id.update_now) as Button?
                    if (updateButton != null) {
                        id = R.id.close
                        if (ViewBindings.findChildViewById(view, R.id.close) as ImageView? != null) {
                            id = R.id.headingImageSize
                            if (ViewBindings.findChildViewById(view, R.id.headingImageSize) as TextView? != null) {
                                id = R.id.txt
                                if (ViewBindings.findChildViewById(view, R.id.txt) as TextView? != null) {
                                    val updateDialog =
                                        Dialog(fragment.requireContext(), R.style.MaterialAlertDialogTheme)

                                    Helpers.setupDialog(updateDialog, view as ConstraintLayout, false)?.let {
                                        Helpers.setWindowBackgroundColor(
                                            Color.TRANSPARENT,
                                            it
                                        )
                                    }
                                    // When the fragment is hidden or detached the dialog is not
                                    // shown, but its listeners are still attached and the original
                                    // dialog is still dismissed.
                                    if (fragment.isVisible && !fragment.isDetached) {
                                        updateDialog.show()
                                    }

                                    RecoveryUtils.setDebouncedClickListener(
                                        updateButton,
                                        DialogActions(updateDialog, fragment, 1)
                                    )
                                    RecoveryUtils.setDebouncedClickListener(
                                        cancelButton,
                                        DismissDialogAction(updateDialog, 24)
                                    )
                                    // The original dialog closes only after the replacement is set
                                    // up; when a view is missing it stays open because the throw
                                    // comes first.
                                    dialog.dismiss()

                                    return Unit
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
        return Unit
    }
}
