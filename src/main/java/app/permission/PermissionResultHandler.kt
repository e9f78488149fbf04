/*
 * Receives permission-request results for the permission screen. Kind 0 expects one Boolean. When
 * it is granted, the allow button is hidden, the progress bar is shown and PermissionDelayedTask
 * runs 500 ms later. When it is denied, a card dialog is shown whose secondary button opens app
 * settings. Any other kind expects a map of results, and every path there moves on only when
 * notifications are enabled.
 */
package app.permission

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import viewbinding.DialogScanAgainBinding
import app.preview.DialogLambda
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.ui.permission.PermissionScreen
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.NotificationManagerCompat

class PermissionResultHandler(
    val screen: PermissionScreen,
    val kind: Int,
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                // The cast requires a Boolean result; any other type throws ClassCastException.
                val granted = result as Boolean
                if (granted) {
                    AppHelpers.makeInvisible(screen.binding.allowBtn)
                    AppHelpers.show(screen.binding.progressBar)
                    // The main-looper handler runs continueAfterGrant on the UI thread half a
                    // second after the progress bar appears. Kind 2 reaches
                    // PermissionDelayedTask's else branch, which makes the same call.
                    Handler(Looper.getMainLooper()).postDelayed(PermissionDelayedTask(screen, 2), 500L)
                } else {
                    // With no activity, a denial is ignored and no dialog appears.
                    val activity = screen.activity
                    if (activity != null) {
                        val buttonsBinding = DialogScanAgainBinding.inflateCard(screen.layoutInflater)
                        val dialog = Dialog(screen.requireContext(), R.style.RecoveryProgressDialog)
                        val window = Helpers.setupDialog(dialog, buttonsBinding.root, true)
                        window?.let {
                            Helpers.setWindowBackgroundColor(0, it)
                        }
                        if (screen.isVisible && !screen.isDetached) {
                            dialog.show()
                        }
                        RecoveryUtils.setDebouncedClickListener(buttonsBinding.primaryButton, DialogLambda(dialog, screen, 8))
                        // Kind 0 of PermissionDialogLauncher skips the consent dialog and opens
                        // settings directly.
                        RecoveryUtils.setDebouncedClickListener(buttonsBinding.secondaryButton, PermissionDialogLauncher(screen, 0))
                    }
                }
            }
            else -> {
                // Each value is cast to Boolean, so a non-Boolean entry throws while the loop
                // scans.
                val permissions = result as Map<*, *>
                val values = permissions.values
                var allGranted = true
                // An empty map leaves allGranted true, so no results count as all granted.
                // Otherwise the loop stops at the first false.
                if (values.isNotEmpty()) {
                    for (value in values) {
                        if (!(value as Boolean)) {
                            allGranted = false
                            break
                        }
                    }
                }
                // On a partial denial the screen continues at once, with no progress bar or delay,
                // but only if notifications are enabled; otherwise nothing happens.
                if (!allGranted) {
                    val context = screen.requireContext()
                    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                        screen.continueAfterGrant()
                    }
                    return
                }
                val context = screen.requireContext()
                val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
                // When every permission is granted but notifications are disabled, the screen is
                // left unchanged.
                if (notificationsEnabled) {
                    val allowBtn = screen.binding.allowBtn
                    AppHelpers.makeInvisible(allowBtn)
                    val progressBar = screen.binding.progressBar
                    AppHelpers.show(progressBar)
                    Handler(Looper.getMainLooper()).postDelayed(PermissionDelayedTask(screen, 1), 500L)
                }
            }
        }
    }
}
