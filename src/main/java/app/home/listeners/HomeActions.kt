/*
 * Maps a kind code to the home screen's click actions: closing or exiting from the exit dialog,
 * navigating to recovery screens by screen name, and navigating out of fragment65. The kinds that
 * depend on storage request the permission instead of navigating when it is missing, and they do
 * nothing when the fragment has no activity.
 */
package app.home.listeners

import app.util.AppHelpers
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import logging.AppLogger
import kotlin.system.exitProcess

class HomeActions(
    val fragment: HomeFragment,
    val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                fragment.exitDialog?.dismiss()
                // exitProcess ends the whole process with status 0 and never returns.
                exitProcess(0)
            }
            1 -> fragment.exitDialog?.dismiss()
            2 -> fragment.navigateWithScreenName("fromImagesRecovery")
            3 -> fragment.navigateWithScreenName("fromAudiosRecovery")
            4 -> {
                AppLogger.log(
                    fragment,
                    "RecoveredImagesScreen_BTNCLICKED"
                )
                val activity = fragment.activity
                if (activity != null) {
                    val hasPermission = RecoveryUtils.hasStoragePermission(activity)

                    if (hasPermission) {
                        // Permission is already granted, start scanning if it has not started yet
                        if (!RecoveryUtils.scanStarted) {
                            fragment.startDataScanning()
                        }
                        // Navigation runs only when AppHelpers.o returns true for fragment65; otherwise
                        // the click does nothing more.
                        if (AppHelpers.isCurrentDestination(fragment, R.id.fragment65)) {
                            AppHelpers.navigate(
                                fragment,
                                R.id.fr_recoveryFragment64,
                                null,
                                null,
                                14
                            )
                        }
                    } else {
                        // Permission not granted, ask for it
                        fragment.requestStoragePermission()
                    }
                }
            }

            5 -> fragment.navigateWithScreenName("fromVideosRecovery")
            6 -> fragment.navigateWithScreenName("fromFilesRecovery")
            7 -> {
                val activity = fragment.activity
                if (activity != null) {
                    val hasPermission = RecoveryUtils.hasStoragePermission(activity)

                    if (hasPermission) {
                        // Permission is already granted, navigate to Fragment61
                        if (AppHelpers.isCurrentDestination(fragment, R.id.fragment65)) {
                            AppHelpers.navigate(fragment, R.id.fragment61, null, null, 14)

                        }
                    } else {
                        // Permission not granted, ask for it
                        fragment.requestStoragePermission()
                    }
                }
            }

            8 -> {
                // Kind 8 has no storage check and navigates to convertToImageFragment only while
                // fragment65 is current.
                if (AppHelpers.isCurrentDestination(fragment, R.id.fragment65)) {
                    AppHelpers.navigate(fragment, R.id.convertToImageFragment, null, null, 14)
                }
            }

            else -> return fragment
        }
        // Unmatched kinds return the fragment instead of reaching this Unit.
        return Unit
    }
}
