/*
 * Runs one settings-screen action chosen by variant. 0 dismisses screen.dialog and ends the
 * process, 1 only dismisses it, 2 navigates up, 3 shows the rating dialog, 4 navigates to the
 * policy screen, 5 shows the privacy dialog, 6 opens a share chooser, and any other value shows a
 * confirm dialog. That default dialog is stored in screen.dialog, and its buttons are wired to new
 * instances with variants 0 and 1, which later dismiss that same dialog. Variants 3 and 5 inflate
 * their own layouts and keep their dialogs local, so variants 0 and 1 never touch them.
 */
package app.dialogs

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import app.util.AppHelpers
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers
import binding.RatingDialogBinding
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.settings.SettingScreen
import kotlin.system.exitProcess
import viewbinding.DialogScanAgainBinding
import androidx.viewbinding.ViewBindings

class SettingScreenAction(
    private val screen: SettingScreen,
    private val variant: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (variant) {
            0 -> {
                // The dismiss must come first, because exitProcess ends the process and nothing
                // after it runs.
                screen.dialog?.dismiss()
                exitProcess(0)
            }

            1 -> {
                // The safe call makes this a no-op when no dialog was stored.
                screen.dialog?.dismiss()
            }

            2 -> {
                // When no nav controller is found, nothing happens.
                AppHelpers.findNavController(screen)?.navigateUp()
            }

            3 -> {
                // Without a host activity no dialog is built. The activity is passed on so
                // RatingFeedbackAction can read the package name.
                val fragmentActivity = screen.activity ?: return
                val view = screen.layoutInflater.inflate(R.layout.dialog_rating, null, false)
                // Each required view is looked up, and a missing one throws the exception from
                // missingView, which names the resource. The image, title and message views are
                // only checked, not kept.
                val cancelButton = (ViewBindings.findChildViewById(view, R.id.closeIcon) as ImageView?)
                    ?: throw missingView(view, R.id.closeIcon)
                if ((ViewBindings.findChildViewById(view, R.id.dialogImage) as ImageView?) == null) throw missingView(view, R.id.dialogImage)
                val ratingBar = (ViewBindings.findChildViewById(view, R.id.ratingBar) as RatingBar?)
                    ?: throw missingView(view, R.id.ratingBar)
                val submitButton = (ViewBindings.findChildViewById(view, R.id.submitRating) as Button?)
                    ?: throw missingView(view, R.id.submitRating)
                if ((ViewBindings.findChildViewById(view, R.id.dialogTitle) as TextView?) == null) throw missingView(view, R.id.dialogTitle)
                if ((ViewBindings.findChildViewById(view, R.id.dialogMessage) as TextView?) == null) throw missingView(view, R.id.dialogMessage)
                // This cast requires the layout's root to be a ConstraintLayout and throws
                // otherwise.
                val root = view as ConstraintLayout
                // The binding carries the rating bar to RatingFeedbackAction, which reads the
                // stars only at submit time.
                val dialogBinding = RatingDialogBinding(root, cancelButton, ratingBar, submitButton)
                val dialogHelper = Dialog(screen.requireContext(), R.style.Theme_Rate_dialog)
                // setupDialog may return no window, in which case the background is left as is.
                val window = Helpers.setupDialog(dialogHelper, root, true)
                if (window != null) Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                // If the fragment is hidden or detached, the dialog is built and its listeners are
                // wired, but it is never shown.
                if (screen.isVisible && !screen.isDetached) dialogHelper.show()

                RecoveryUtils.setDebouncedClickListener(
                    cancelButton,
                    DismissDialogAction(dialogHelper, 2)
                )
                // The change listener is separate from submit handling, since RatingFeedbackAction
                // reads the rating itself.
                ratingBar.onRatingBarChangeListener = RatingChangeListener()
                RecoveryUtils.setDebouncedClickListener(
                    submitButton,
                    RatingFeedbackAction(dialogBinding, screen, dialogHelper, fragmentActivity)
                )
            }

            4 -> {
                // Navigation happens only when AppHelpers.o returns true for the privacy-policy button
                // id.
                if (AppHelpers.isCurrentDestination(
                        screen,
                        R.id.fragment_home_settings_Button_privacyPolicy
                    )
                ) {
                    AppHelpers.navigate(
                        screen,
                        R.id.action_homeFragmentSettings_to_policyFragment,
                        null,
                        null,
                        14
                    )
                }
            }

            5 -> {
                // Without a host activity, this returns before inflating anything.
                screen.activity ?: return
                val view = screen.layoutInflater.inflate(R.layout.dialog_privacy, null, false)
                if ((ViewBindings.findChildViewById(view, R.id.dialogImage) as ImageView?) == null) throw missingView(view, R.id.dialogImage)
                // Only the two buttons are kept, while the image, title and message views are just
                // checked for presence.
                val noButton = (ViewBindings.findChildViewById(view, R.id.btnNo) as Button?)
                    ?: throw missingView(view, R.id.btnNo)
                if ((ViewBindings.findChildViewById(view, R.id.dialogTitle) as TextView?) == null) throw missingView(view, R.id.dialogTitle)
                if ((ViewBindings.findChildViewById(view, R.id.dialogMessage) as TextView?) == null) throw missingView(view, R.id.dialogMessage)
                val yesButton = (ViewBindings.findChildViewById(view, R.id.privacyYes) as Button?)
                    ?: throw missingView(view, R.id.privacyYes)
                val root = view as ConstraintLayout
                val dialogHelper = Dialog(screen.requireContext(), R.style.Theme_Rate_dialog)
                val window = Helpers.setupDialog(dialogHelper, root, true)
                if (window != null) Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                if (screen.isVisible && !screen.isDetached) dialogHelper.show()

                // Yes goes to ActionClickListener with index 0 and this dialog. No goes to
                // DismissDialogAction with index 1.
                RecoveryUtils.setDebouncedClickListener(
                    yesButton,
                    ActionClickListener(0, screen, dialogHelper)
                )
                RecoveryUtils.setDebouncedClickListener(
                    noButton,
                    DismissDialogAction(dialogHelper, 1)
                )
            }

            6 -> {
                // This plain-text share carries a subject from resources and a body ending in the
                // store link for this package.
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, screen.getString(R.string.share_message))
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "\nHighly recommend you this application\n\n\nhttps://play.google.com/store/apps/details?id=" +
                                screen.context?.packageName
                    )
                }
                // 120 is the request code that the screen's result callback receives when the
                // chooser returns.
                screen.startActivityForResult(
                    Intent.createChooser(shareIntent, "choose one"),
                    120
                )
            }

            else -> {
                // The dialog is kept in screen.dialog, not a local, so that variants 0 and 1 can
                // reach it later.
                val dialogBinding = DialogScanAgainBinding.inflateWithOtherButtons(screen.layoutInflater)
                screen.dialog = Dialog(screen.requireContext(), R.style.Theme_Rate_dialog)
                screen.dialog?.setContentView(dialogBinding.root)
                // Being cancelable, the dialog can also be closed with the back key, without any
                // button.
                screen.dialog?.setCancelable(true)
                screen.dialog?.window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
                if (screen.isVisible && !screen.isDetached) screen.dialog?.show()

                val flag = app.util.RecoveryUtils.recoveryFlag

                // No maps to variant 0 and Yes to variant 1. Tapping No therefore dismisses the
                // dialog and exits the app, while Yes only dismisses it.
                RecoveryUtils.setDebouncedClickListener(
                    dialogBinding.noButton,
                    SettingScreenAction(screen, 0)
                )
                RecoveryUtils.setDebouncedClickListener(
                    dialogBinding.yesButton,
                    SettingScreenAction(screen, 1)
                )
            }
        }
    }

    // Builds the error thrown when a required view is missing from an inflated dialog layout
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
