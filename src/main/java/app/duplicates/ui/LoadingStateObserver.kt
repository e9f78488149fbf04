/*
 * A Boolean callback that ends a DuplicateContent's loading dialog and then starts its shimmer and
 * collection, either right away or one second later through DismissDialogRunnable on the main
 * looper. The two mode branches behave the same, except for the mode value they pass to the
 * runnable.
 */
package app.duplicates.ui

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent

// true dismisses the dialog after one second, false dismisses it at once
class LoadingStateObserver(private val content: DuplicateContent, private val mode: Int) :
    Function1<Boolean, Unit> {
    override fun invoke(delayDismiss: Boolean) {
        when (mode) {
            0 -> {
                when (delayDismiss) {
                    // The Handler is bound to the main looper, so the posted dismissal and
                    // startShimmerAndCollect run on the UI thread 1000 ms later, whatever thread
                    // invoked the callback.
                    true -> Handler(Looper.getMainLooper()).postDelayed(DismissDialogRunnable(content, 0), 1000L)
                    false -> {
                        // The immediate path repeats the runnable's steps inline on the calling
                        // thread.
                        val dialog: Dialog? = content.dialog
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        content.startShimmerAndCollect()
                    }

                }
            }

            else -> {
                when (delayDismiss) {
                    true -> Handler(Looper.getMainLooper()).postDelayed(DismissDialogRunnable(content, 1), 1000L)
                    false -> {
                        val dialog: Dialog? = content.dialog
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        content.startShimmerAndCollect()
                    }

                }
            }

        }
    }
}
