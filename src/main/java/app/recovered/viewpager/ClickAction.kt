/*
 * Turns one click into one of several UI actions chosen by an integer kind. Kinds 0 to 5 close a
 * sort sheet, derive a sort key from which sheet options are selected and, when it differs from
 * the passed-in key, store it under SORT_TYPE and then either raise a shared flag or restart a
 * scan. Kind 6 opens the app's system settings page, and kind 7 completes pending navigation
 * transitions. Any other kind handles a confirmed storage-permission dialog. The fields dialog,
 * receiver and arg are reused by every kind, so their real types depend on kind and are only
 * checked by the casts inside invoke.
 */
package app.recovered.viewpager

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavigatorState
import androidx.navigation.fragment.FragmentNavigator
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain
import com.brarofen.photo.calbriapps.ui.permission.PermissionScreen
import com.brarofen.photo.calbriapps.ui.recovered.viewpager.RecoveredData
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import databinding.DialogRecoveryOptionsBinding
import logging.AppLogger
import app.util.RecoveryUtils

/**
 * Click callback shared by several dialogs and sort sheets.
 *
 * Each instance performs one action based on its [kind].
 */
class ClickAction private constructor(
    @JvmField val kind: Int,
    @JvmField val dialog: Any,
    @JvmField val receiver: Any?,
    @JvmField val arg: Any?,
) : () -> Unit {

    /**
     * Used where the receiver is a Fragment. arg is stored untouched, so kinds 0 to 5 expect it to
     * be the sort key to compare against, or null.
     */
    constructor(dialog: Dialog, receiver: Fragment, arg: Any?, kind: Int) : this(kind, dialog, receiver, arg)

    /**
     * Has the same field layout, but receiver comes first and is untyped. This lets the
     * storage-permission branch pass a DialogRecoveryOptionsBinding as receiver and a
     * PermissionScreen as arg.
     */
    constructor(receiver: Any?, dialog: Dialog, arg: Any?, kind: Int) : this(kind, dialog, receiver, arg)

    /**
     * Fixes kind to 7 and stores the NavigatorState in the dialog field, the navigator in receiver
     * and the fragment in arg. No single entry is stored, because invoke walks every entry in
     * transitionsInProgress.
     */
    constructor(
        entry: NavBackStackEntry,
        state: NavigatorState,
        navigator: FragmentNavigator,
        fragment: Fragment,
    ) : this(7, state, navigator, fragment)

    /**
     * Fields are cast according to kind. If kind and the objects passed in don't match, a
     * ClassCastException is thrown here at click time, not when the action is constructed.
     */
    override fun invoke() {
        when (kind) {
            // sort sheet of RecoveredData
            0 -> {
                val dlg = dialog as Dialog
                dlg.dismiss()
                val recoveredData = receiver as RecoveredData
                // A null arg differs from any non-null computed key, so it leads to a store and a
                // signal.
                val selectedOption = arg as String?
                val currentSort =
                    if (recoveredData.sortSheet?.noteText?.isSelected == true &&
                        recoveredData.sortSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_NAME_ASC
                    else if (recoveredData.sortSheet?.noteText?.isSelected == true) RecoveryUtils.SORT_NAME_DESC
                    else if (recoveredData.sortSheet?.domainText?.isSelected == true &&
                        recoveredData.sortSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_DATE_ASC
                    else if (recoveredData.sortSheet?.domainText?.isSelected == true) RecoveryUtils.SORT_DATE_DESC
                    else if (recoveredData.sortSheet?.valueText?.isSelected == true) RecoveryUtils.SORT_SIZE_ASC
                    else RecoveryUtils.SORT_SIZE_DESC
                // noteText picks name, domainText picks date, and neither picks size; a selected
                // valueText makes the key ascending, otherwise it is descending. For example,
                // noteText plus valueText gives SORT_NAME_ASC, domainText alone gives
                // SORT_DATE_DESC, and nothing selected (or a null sortSheet) gives SORT_SIZE_DESC.
                // Nothing is written when the derived key equals arg.
                if (currentSort != selectedOption) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the new SORT_TYPE is readable before the signal below is
                    // raised.
                    AppLogger.sharedPreferences.edit().putString("SORT_TYPE", currentSort).apply()
                    // Unlike kinds 1 to 4, this kind neither sets fromSortSheet nor rescans. It
                    // only raises the shared sortChangedRecovered flag for its collectors.
                    RecoveryUtils.sortChangedRecovered.tryEmit(true)
                }
            }

            // sort sheet of AudioRecovery
            1 -> {
                // Kinds 1 to 4 differ from kind 0 in the receiver type, in reading bindingSheet
                // instead of sortSheet, and in calling startScan when the key changes.
                val dlg = dialog as Dialog
                val audioRecovery = receiver as AudioRecovery
                val selectedOption = arg as String?
                audioRecovery.fromSortSheet = true
                dlg.dismiss()

                // Same mapping as kind 0, read from bindingSheet. The fromSortSheet flag above is set
                // whether or not a rescan follows.
                val currentSort =
                    if (audioRecovery.bindingSheet?.noteText?.isSelected == true &&
                        audioRecovery.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_NAME_ASC
                    else if (audioRecovery.bindingSheet?.noteText?.isSelected == true) RecoveryUtils.SORT_NAME_DESC
                    else if (audioRecovery.bindingSheet?.domainText?.isSelected == true &&
                        audioRecovery.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_DATE_ASC
                    else if (audioRecovery.bindingSheet?.domainText?.isSelected == true) RecoveryUtils.SORT_DATE_DESC
                    else if (audioRecovery.bindingSheet?.valueText?.isSelected == true) RecoveryUtils.SORT_SIZE_ASC
                    else RecoveryUtils.SORT_SIZE_DESC

                if (currentSort != selectedOption) {
                    // The preference is written before startScan is called, so keep this order if
                    // the scan reads SORT_TYPE.
                    AppLogger.sharedPreferences.edit().putString("SORT_TYPE", currentSort).apply()
                    audioRecovery.startScan()
                }
            }

            // sort sheet of DocumentsRecovery
            2 -> {
                // Same flow as kind 1, for DocumentsRecovery.
                val dlg = dialog as Dialog
                val documentsRecovery = receiver as DocumentsRecovery
                val selectedOption = arg as String?
                documentsRecovery.fromSortSheet = true
                dlg.dismiss()

                // For example, only valueText selected gives SORT_SIZE_ASC; if arg is already
                // SORT_SIZE_ASC, no rescan happens and only the flag set above remains.
                val currentSort =
                    if (documentsRecovery.bindingSheet?.noteText?.isSelected == true &&
                        documentsRecovery.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_NAME_ASC
                    else if (documentsRecovery.bindingSheet?.noteText?.isSelected == true) RecoveryUtils.SORT_NAME_DESC
                    else if (documentsRecovery.bindingSheet?.domainText?.isSelected == true &&
                        documentsRecovery.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_DATE_ASC
                    else if (documentsRecovery.bindingSheet?.domainText?.isSelected == true) RecoveryUtils.SORT_DATE_DESC
                    else if (documentsRecovery.bindingSheet?.valueText?.isSelected == true) RecoveryUtils.SORT_SIZE_ASC
                    else RecoveryUtils.SORT_SIZE_DESC

                if (currentSort != selectedOption) {
                    AppLogger.sharedPreferences.edit().putString("SORT_TYPE", currentSort).apply()
                    // Runs only when the derived key differs from arg.
                    documentsRecovery.startScan()
                }
            }

            // sort sheet of ImagesRecovery
            3 -> {
                // Same flow as kind 1, for ImagesRecovery.
                val dlg = dialog as Dialog
                val imagesRecovery = receiver as ImagesRecovery
                val selectedOption = arg as String?
                imagesRecovery.fromSortSheet = true
                dlg.dismiss()

                val currentSort =
                    if (imagesRecovery.bindingSheet?.noteText?.isSelected == true &&
                        imagesRecovery.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_NAME_ASC
                    else if (imagesRecovery.bindingSheet?.noteText?.isSelected == true) RecoveryUtils.SORT_NAME_DESC
                    else if (imagesRecovery.bindingSheet?.domainText?.isSelected == true &&
                        imagesRecovery.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_DATE_ASC
                    else if (imagesRecovery.bindingSheet?.domainText?.isSelected == true) RecoveryUtils.SORT_DATE_DESC
                    else if (imagesRecovery.bindingSheet?.valueText?.isSelected == true) RecoveryUtils.SORT_SIZE_ASC
                    else RecoveryUtils.SORT_SIZE_DESC

                if (currentSort != selectedOption) {
                    AppLogger.sharedPreferences.edit().putString("SORT_TYPE", currentSort).apply()
                    // Runs only after the new key has been stored.
                    imagesRecovery.startScan()
                }
            }

            // sort sheet of VideosRecovery
            4 -> {
                // Same flow as kind 1, for VideosRecovery.
                val dlg = dialog as Dialog
                val videosRecovery = receiver as VideosRecovery
                val selectedOption = arg as String?
                videosRecovery.fromSortSheet = true
                dlg.dismiss()
                val currentSort =
                    if (videosRecovery.bindingSheet?.noteText?.isSelected == true &&
                        videosRecovery.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_NAME_ASC
                    else if (videosRecovery.bindingSheet?.noteText?.isSelected == true) RecoveryUtils.SORT_NAME_DESC
                    else if (videosRecovery.bindingSheet?.domainText?.isSelected == true &&
                        videosRecovery.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_DATE_ASC
                    else if (videosRecovery.bindingSheet?.domainText?.isSelected == true) RecoveryUtils.SORT_DATE_DESC
                    else if (videosRecovery.bindingSheet?.valueText?.isSelected == true) RecoveryUtils.SORT_SIZE_ASC
                    else RecoveryUtils.SORT_SIZE_DESC
                if (currentSort != selectedOption) {
                    AppLogger.sharedPreferences.edit().putString("SORT_TYPE", currentSort).apply()
                    // Runs only after the new key has been stored.
                    videosRecovery.startScan()
                }
            }

            // sort sheet of RecoveryResultMain
            5 -> {
                // Like kind 0, this kind sets no fromSortSheet flag and does not rescan itself.
                val dlg = dialog as Dialog
                val recoveryResultMain = receiver as RecoveryResultMain
                val selectedOption = arg as String?
                dlg.dismiss()
                val currentSort =
                    if (recoveryResultMain.bindingSheet?.noteText?.isSelected == true &&
                        recoveryResultMain.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_NAME_ASC
                    else if (recoveryResultMain.bindingSheet?.noteText?.isSelected == true) RecoveryUtils.SORT_NAME_DESC
                    else if (recoveryResultMain.bindingSheet?.domainText?.isSelected == true &&
                        recoveryResultMain.bindingSheet?.valueText?.isSelected == true
                    ) RecoveryUtils.SORT_DATE_ASC
                    else if (recoveryResultMain.bindingSheet?.domainText?.isSelected == true) RecoveryUtils.SORT_DATE_DESC
                    else if (recoveryResultMain.bindingSheet?.valueText?.isSelected == true) RecoveryUtils.SORT_SIZE_ASC
                    else RecoveryUtils.SORT_SIZE_DESC
                if (currentSort != selectedOption) {
                    AppLogger.sharedPreferences.edit().putString("SORT_TYPE", currentSort).apply()
                    // Here the shared flag is sortChangedMain, which is separate from the
                    // sortChangedRecovered flag used by kind 0.
                    RecoveryUtils.sortChangedMain.tryEmit(true)
                }
            }

            // open the app's system settings
            6 -> {
                val alertDialog = dialog as Dialog
                alertDialog.dismiss()
                // For this kind, arg rather than receiver carries the activity that starts the
                // settings screen.
                val activity = arg as FragmentActivity
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Builds the package-scheme URI that ACTION_APPLICATION_DETAILS_SETTINGS uses to
                // open this app's own details page.
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
            }

            // fragment view model cleared: finish pending transitions
            7 -> {
                // For this kind the NavigatorState is kept in the dialog field; arg is read only
                // for the log message.
                val state = dialog as NavigatorState
                // transitionsInProgress.value is read once, so the loop walks that snapshot even
                // if marking entries complete changes the state.
                for (entry in state.transitionsInProgress.value) {
                    // The message with the entry and fragment is built only when verbose
                    // FragmentManager logging is on.
                    if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                        Log.v(
                            "FragmentNavigator",
                            "Marking transition complete for entry $entry due to fragment ${arg as Fragment} viewmodel being cleared"
                        )
                    }
                    state.markTransitionComplete(entry)
                }
            }

            // storage permission dialog confirmed
            else -> {
                // Any kind outside 0 to 7 lands here. receiver must be the dialog binding, and its
                // checkBox gates everything: when unchecked, nothing happens and the dialog stays
                // open.
                val binding = receiver as DialogRecoveryOptionsBinding

                if (binding.checkBox.isChecked) {
                    val alertDialog = dialog as Dialog
                    alertDialog.dismiss()
                    val permissionScreen = arg as PermissionScreen
                    // Below Android 11 (API 30), the legacy read and write storage permissions are
                    // requested at runtime through the screen's launcher. From API 30 on,
                    // all-files access is granted in system settings, so a settings screen is
                    // opened instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        permissionScreen.requestPermissionLauncher.launch(
                            arrayOf(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                        )
                    } else {
                        try {
                            AppLogger.log(permissionScreen, "requestStoragePermissiondebug1")
                            val activity = permissionScreen.activity
                            // A detached fragment has a null activity, so nothing opens and no
                            // error is shown.
                            if (activity != null) {
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.addCategory(Intent.CATEGORY_DEFAULT)
                                // Builds the same package-scheme URI form as kind 6, so the
                                // settings screen targets this app.
                                intent.data = Uri.parse(String.format("package:%s", activity.packageName))
                                activity.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            // fall back to the app's details page
                            AppLogger.log(permissionScreen, "requestStoragePermissiondebug2")
                            // Reached when building or starting the all-files intent throws, for
                            // example when no activity handles it.
                            val activity = permissionScreen.activity
                            if (activity != null) {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.parse("package:" + permissionScreen.activity?.packageName)
                                val context = permissionScreen.context
                                // The toast needs a context and is skipped without one, but the
                                // details page still opens.
                                if (context != null) {
                                    val string = activity.getString(R.string.all_files_settings_unavailable)
                                    Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
                                }
                                activity.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }
}
