/*
 * Handles the storage-permission action on the permission screen. Kind 0 goes straight to the app
 * settings screen. Any other kind shows an in-app consent dialog, but only the first time and only
 * while storage access is missing; otherwise it also falls back to settings. The dialog's views
 * are found by id and gathered into one DialogRecoveryOptionsBinding. That binding is shared by
 * both ConsentToggleAction listeners and the grant button's ClickAction, so all of them act on the
 * same view instances.
 */
package app.permission

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import app.util.AppHelpers
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.DialogRecoveryOptionsBinding
import colors.ColorResolver
import app.recovered.viewpager.ClickAction
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers
import com.airbnb.lottie.LottieAnimationView
import com.brarofen.photo.calbriapps.ui.permission.PermissionScreen
import com.google.android.material.divider.MaterialDivider
import androidx.viewbinding.ViewBindings

class PermissionDialogLauncher(
    val screen: PermissionScreen,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke(): Unit {
        when (kind) {
            0 -> {
                PermissionScreen.openAppSettings(screen)
                return Unit
            }
            else -> {
                // A repeat request after the dialog has once been shown goes to settings. So does
                // a request made when access is already granted.
                if (RecoveryUtils.permissionDialogShown || RecoveryUtils.hasStoragePermission(screen.requireContext())) {
                    PermissionScreen.openAppSettings(screen)
                    return Unit
                }
                // Set before the dialog is built, so every later call with a non-zero kind takes
                // the settings path above.
                RecoveryUtils.permissionDialogShown = true
                val activity = screen.activity
                if (activity == null) {
                    return Unit
                }
                // Inflated with no parent and not attached. The resulting root is handed to
                // Helpers.setupDialog below as the dialog's content.
                val viewInflate = screen.layoutInflater.inflate(R.layout.dialog_storage_consent, null as ViewGroup?, false)
                // Each required child is looked up by id. A missing one throws
                // NullPointerException naming the resource, so a layout without any of these ids
                // fails here rather than on a later click.
                val cancelBtn: Button = ViewBindings.findChildViewById(viewInflate, R.id.dialogButton1) as Button? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.dialogButton1))
                val checkBox: CheckBox = ViewBindings.findChildViewById(viewInflate, R.id.consentCheckBox) as CheckBox? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.consentCheckBox))
                val consentSection: ConstraintLayout = ViewBindings.findChildViewById(viewInflate, R.id.consentSection) as ConstraintLayout? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.consentSection))
                val titleText: TextView = ViewBindings.findChildViewById(viewInflate, R.id.consentTitle) as TextView? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.consentTitle))
                // The divider, animation, dialog title and message are only checked for presence;
                // no reference to them is kept.
                ViewBindings.findChildViewById(viewInflate, R.id.consentDivider) as MaterialDivider? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.consentDivider))
                val grantBtn: Button = ViewBindings.findChildViewById(viewInflate, R.id.dialogButton2) as Button? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.dialogButton2))
                ViewBindings.findChildViewById(viewInflate, R.id.consentAnimation) as LottieAnimationView? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.consentAnimation))
                ViewBindings.findChildViewById(viewInflate, R.id.dialogTitle) as TextView? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.dialogTitle))
                ViewBindings.findChildViewById(viewInflate, R.id.dialogMessage) as TextView? ?: throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(R.id.dialogMessage))
                // The cast requires the layout's root to be a ConstraintLayout, or a
                // ClassCastException is thrown.
                val rootLayout = viewInflate as ConstraintLayout
                // Holds the six views that the click actions below need to read or restyle.
                val dialogRecoveryOptionsBinding = DialogRecoveryOptionsBinding(
                    rootLayout,
                    cancelBtn,
                    checkBox,
                    consentSection,
                    titleText,
                    grantBtn
                )
                val dialog = Dialog(screen.requireContext(), R.style.RecoveryProgressDialog)
                val window = Helpers.setupDialog(dialog, rootLayout, true)
                // The background call is made only when setupDialog returns a window.
                window?.let {
                    Helpers.setWindowBackgroundColor(0, it)
                }
                // Shown only while the fragment is visible and attached. The styling and listeners
                // below are applied either way.
                if (screen.isVisible && !screen.isDetached) {
                    dialog.show()
                }
                // The grant button starts greyed out until consent is given
                AppHelpers.disable(grantBtn)
                grantBtn.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EAEAEA"))
                grantBtn.setTextColor(ColorResolver.resolve(activity, R.color.greyText))
                // The title is greyed together with the button, matching ConsentToggleAction's
                // unchecked look.
                titleText.setTextColor(ColorResolver.resolve(activity, R.color.greyText))
                // The box itself gets kind 0, which only restyles. The whole section gets kind 1,
                // which flips the box first.
                RecoveryUtils.setDebouncedClickListener(checkBox, ConsentToggleAction(dialogRecoveryOptionsBinding, activity, 0))
                RecoveryUtils.setDebouncedClickListener(consentSection, ConsentToggleAction(dialogRecoveryOptionsBinding, activity, 1))
                // The grant and cancel buttons also go through the debounced listener, like the
                // consent controls.
                RecoveryUtils.setDebouncedClickListener(grantBtn, ClickAction(dialogRecoveryOptionsBinding, dialog, screen, 8))
                RecoveryUtils.setDebouncedClickListener(cancelBtn, DismissDialogAction(dialog, 25))
                return Unit
            }
        }
    }
}
