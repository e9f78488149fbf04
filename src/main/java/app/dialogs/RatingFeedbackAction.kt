/*
 * Handles the submit click of the rating dialog. A zero rating shows a warning toast and leaves
 * the dialog open. Any other rating dismisses the dialog: five stars sets RecoveryUtils.isRated
 * and opens the app's store page, built from the activity's package name, while one to four stars
 * opens an email chooser with a prefilled subject and body.
 */
package app.dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.RatingBar
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.util.RecoveryUtils
import binding.RatingDialogBinding
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.settings.SettingScreen

class RatingFeedbackAction(
    private val ratingBinding: RatingDialogBinding,
    private val screen: com.brarofen.photo.calbriapps.ui.settings.SettingScreen,
    private val dialog: Dialog,
    private val activity: FragmentActivity,
) : Function0<Unit> {
    override fun invoke() {
        // The rating is a float, and zero means no star was picked. Returning before the dismiss
        // keeps the dialog up for another try.
        if ((ratingBinding.ratingBar as RatingBar).rating.toDouble() == 0.0) {
            Toast.makeText(screen.requireContext(), screen.getString(R.string.rating_warning), Toast.LENGTH_SHORT)
                .show()
            return
        }

        // This runs before either intent, so both remaining paths leave the dialog closed.
        dialog.dismiss()

        if ((ratingBinding.ratingBar as RatingBar).rating.toDouble() == 5.0) {
            // The flag is set before the launch, so it stays set even when no app can open the
            // store page.
            RecoveryUtils.isRated = true
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
            )
            try {
                screen.startActivity(intent)
                return
            } catch (exception: Exception) {
                exception.printStackTrace()
                return
            }
        }

        // The subject and body are URI-encoded so their spaces survive inside the mailto query.
        val email = Uri.parse(
            "mailto:feedback@app.example" +
                    "?subject=" + Uri.encode("Data Recovery Feedback") +
                    "&body=" + Uri.encode("Your Feedback Here...")
        )
        val emailIntent = Intent().apply {
            // ACTION_SENDTO with a mailto data URI matches only apps that handle that scheme.
            action = Intent.ACTION_SENDTO
            data = email
        }
        try {
            screen.startActivity(Intent.createChooser(emailIntent, "Send email"))
        } catch (exception: Exception) {
            Log.i("info", exception.toString())
        }
    }
}
