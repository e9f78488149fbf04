/*
 * Runs one of several small screen actions from a single invoke() call, chosen by an integer code,
 * so one Function0 class can serve as a click handler or lazy value provider for many screens. The
 * constructor arguments fix the action: type picks the branch, owner is cast to the screen that
 * branch expects, and payload is cast to the Dialog, Lazy store owner or DataStoreName it needs.
 * Dialog branches dismiss the payload first, then restart a category scan by navigating to the
 * scanning screen, open a web page, or build a progress dialog and start work behind it. Most
 * other branches return a ViewModelProvider.Factory through factoryFor, and one builds a data
 * store File.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util.AppHelpers
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.gallery.audio.GalleryFragment
import app.gallery.audio.AudiosResultFragment
import databinding.ScanDialogBinding
import app.recovery.lambdas.DialogDismissHandler
import app.recovery.lambdas.RecoveryListCallback
import databinding.DeleteDuplicatesDialogBinding
import datastore.DataStoreName
import app.duplicates.ui.DuplicateContentAction
import app.recovery.result.FilesListFragment
import app.recovery.result.ScanResultFragment
import app.util2.Helpers
import app.recovery.ui.ImagesListFragment
import app.recovery.ui.ImagesResultFragment
import app.preview.AudioPreviewCallback
import app.data.ScanDataHolder
import app.recovery.result2.VideosListFragment
import app.recovery.result2.VideosResultFragment
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import com.brarofen.photo.calbriapps.ui.duplicates_finder.main_screen.DuplicateFinderMain
import com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen.DuplicatesFinderScanningScreen
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview
import com.brarofen.photo.calbriapps.ui.settings.SettingScreen
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import com.brarofen.photo.calbriapps.ui.splash.SplashScreen
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import androidx.viewbinding.ViewBindings
import androidx.core.os.bundleOf
import com.brarofen.photo.calbriapps.R

/**
 * Shared function for several small actions.
 * [type] selects the action; [owner] is the screen it acts on and [payload] is the
 * captured value (the Dialog to dismiss, a lazy view model store owner, or a data store name).
 */
class ActionClickListener(val type: Int, val owner: Any, val payload: Any) : Function0<Any?> {

    /**
     * Convenience form for dialog actions that swaps the argument order, so the fragment becomes
     * owner and the dialog becomes payload; for example (dialog, fragment, 5) equals (5, fragment,
     * dialog).
     */
    constructor(dialog: Dialog, fragment: Fragment, type: Int) : this(type, fragment, dialog)

    /**
     * The result depends on the branch: Unit for UI actions, a ViewModelProvider.Factory for the
     * factory branches, or a File for code 14, so callers must cast it to match the code they
     * passed. A code whose owner or payload types do not fit its branch fails with
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (type) {
            1 -> {
                // Dismiss the dialog and restart the audio scan
                (payload as Dialog).dismiss()
                val fragment = owner as AudioRecovery
                // The reset and navigation happen only while audioRecovery is still the current
                // destination; otherwise the branch ends after the dismiss.
                val currentId = AppHelpers.isCurrentDestination(fragment, R.id.audioRecovery)
                if (currentId) {
                    val bundle = bundleOf(
                            "fromAudiosRecovery" to true,
                            "restartScanning" to true
                        )
                    // resetCategory runs before the navigate call, so the audios category has been
                    // reset by the time the restart flags are sent to the scanning screen.
                    fragment.viewModel.resetCategory("audios")
                    AppHelpers.navigate(fragment, R.id.action_audioRecovery_to_scanningProgress, bundle, fragment.navOptions, 8)
                }
                Unit
            }
            25 -> {
                // Codes 25 and 27 return factories for the duplicate-finder screens; see
                // factoryFor for which default factory is chosen.
                factoryFor(payload as Lazy<*>, owner as DuplicateContent)
            }
            27 -> {
                factoryFor(payload as Lazy<*>, owner as DuplicatesFinderScanningScreen)
            }
            24 -> {
                (payload as Dialog).dismiss()
                val fragment = owner as DuplicateContent
                // Without an attached activity the branch does nothing beyond the dismiss and
                // returns Unit.
                if (fragment.activity != null) {
                    val dialogView = fragment.layoutInflater.inflate(R.layout.delete_duplicates_dialog, null, false)
                    // Bind the dialog's views; a missing one is reported by its resource name
                    var missingId = R.id.deleteDialogContent
                    // Each lookup first records its ID in missingId, so when one returns null the
                    // nested ifs fall through with missingId naming exactly that view. For
                    // example, a missing deleteProgressText yields its resource name in the
                    // exception.
                    if ((ViewBindings.findChildViewById(dialogView, R.id.deleteDialogContent) as LinearLayout?) != null) {
                        missingId = R.id.deleteDialogIcon
                        if ((ViewBindings.findChildViewById(dialogView, R.id.deleteDialogIcon) as ImageView?) != null) {
                            missingId = R.id.deleteProgressText
                            val messageText = ViewBindings.findChildViewById(dialogView, R.id.deleteProgressText) as TextView?
                            if (messageText != null) {
                                missingId = R.id.deleteDialogTitle
                                if ((ViewBindings.findChildViewById(dialogView, R.id.deleteDialogTitle) as TextView?) != null) {
                                    missingId = R.id.stopButton
                                    val deleteButton = ViewBindings.findChildViewById(dialogView, R.id.stopButton) as TextView?
                                    if (deleteButton != null) {
                                        missingId = R.id.deleteDialogHint
                                        if ((ViewBindings.findChildViewById(dialogView, R.id.deleteDialogHint) as TextView?) != null) {
                                            // The root must be a ConstraintLayout, or this cast
                                            // throws.
                                            val layout = dialogView as ConstraintLayout
                                            // Only the root, the progress text and the stop button
                                            // go into the binding; the other lookups serve only to
                                            // check that the layout has those views.
                                            val dialogBinding = DeleteDuplicatesDialogBinding(layout, messageText, deleteButton)
                                            // The new dialog is stored on the fragment and made
                                            // non-cancelable, so back presses and outside taps do
                                            // not close it.
                                            fragment.dialog = Dialog(fragment.requireContext(), 2132017154)
                                            fragment.dialog?.setContentView(layout)
                                            fragment.dialog?.setCancelable(false)
                                            fragment.dialog?.window?.let {
                                                    Helpers.setWindowBackgroundColor((0), (it))
                                                }
                                            // The dialog is shown only while the fragment is
                                            // visible and not detached, but the progress job and
                                            // the deletion below start either way.
                                            if (fragment.isVisible && !fragment.isDetached) {
                                                fragment.dialog?.show()
                                            }
                                            // Progress updates run on the IO dispatcher inside the
                                            // fragment's lifecycleScope; the Job is kept and
                                            // handed to the dismiss handler at the end.
                                            val job = fragment.lifecycleScope.launch(Dispatchers.IO) {
                                                    fragment.showDeleteProgress(dialogBinding)
                                                }
                                            val model: DataScanningViewModel = fragment.dataScanningViewModel
                                            // The selected items are read from the adapter here,
                                            // before the deletion coroutine starts.
                                            val selectedItems = fragment.adapter.selectedItems
                                            val callback = RecoveryListCallback(fragment, 8)
                                            // The cast expects the repository's data source to be
                                            // a ScanDataHolder; any other source throws
                                            // ClassCastException here, before deletion starts.
                                            val scanner = (model.repository.dataSource as ScanDataHolder).scanner
                                            // Deletion runs in a new CoroutineScope on the IO
                                            // dispatcher, separate from lifecycleScope, and
                                            // reports through the RecoveryListCallback built
                                            // above.
                                            CoroutineScope(Dispatchers.IO).launch {
                                                scanner.deleteFiles(selectedItems, callback)
                                            }
                                            // The stop button gets its click action through
                                            // RecoveryUtils only after both coroutines have been
                                            // launched.
                                            RecoveryUtils.setDebouncedClickListener(deleteButton, DuplicateContentAction(fragment, 2))
                                            // The dismiss listener receives the progress job, so
                                            // closing the dialog passes that job to
                                            // DialogDismissHandler.
                                            fragment.dialog?.setOnDismissListener(DialogDismissHandler(job, 8))
                                            // Normal exit; returning here skips the exception
                                            // below, which is reached only when one of the view
                                            // lookups failed.
                                            return Unit
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // getResourceName turns the recorded ID into its full resource name for the
                    // error message.
                    val resourceName = dialogView.resources.getResourceName(missingId)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                Unit
            }
            12 -> {
                // Dismiss the dialog and restart the audio scan
                (payload as Dialog).dismiss()
                val fragment = owner as AudiosResultFragment
                // Result-screen restarts check the shared recoveryResultMain destination and add a
                // screenName string that matches the source flag, unlike the single recovery
                // screens.
                val currentId = AppHelpers.isCurrentDestination(fragment, R.id.recoveryResultMain)
                if (currentId) {
                    val bundle = bundleOf(
                            "fromAudiosRecovery" to true,
                            "restartScanning" to true,
                            "screenName" to "fromAudiosRecovery"
                        )
                    fragment.viewModel.resetCategory("audios")
                    AppHelpers.navigate(fragment, R.id.action_recoveryResultMain_to_scanningProgress, bundle, fragment.navOptions, 8)
                }
                Unit
            }
            2 -> {
                // Codes 2, 4, 6 and 8 return factories for the four single recovery screens, 9 for
                // the splash screen and 10 for the scanning progress screen.
                factoryFor(payload as Lazy<*>, owner as AudioRecovery)
            }
            9 -> {
                factoryFor(payload as Lazy<*>, owner as SplashScreen)
            }
            5 -> {
                // Dismiss the dialog and restart the image scan
                (payload as Dialog).dismiss()
                val fragment = owner as ImagesRecovery
                // Same pattern as code 1, applied to the images destination, flag and category.
                val currentId = AppHelpers.isCurrentDestination(fragment, R.id.imagesRecovery)
                if (currentId) {
                    val bundle = bundleOf(
                            "fromImagesRecovery" to true,
                            "restartScanning" to true
                        )
                    fragment.viewModel.resetCategory("images")
                    AppHelpers.navigate(fragment, R.id.action_imagesRecovery_to_scanningProgress, bundle, fragment.navOptions, 8)
                }
                Unit
            }
            10 -> {
                factoryFor(payload as Lazy<*>, owner as ScanningProgress)
            }
            14 -> {
                // Data store file under the application's files directory
                val fileName = (payload as DataStoreName).name + ".preferences_pb"
                // Example: a DataStoreName whose name is settings resolves to
                // filesDir/datastore/settings.preferences_pb. The applicationContext is used, so
                // owner may be any Context. Only the File object is built; nothing is created on
                // disk.
                File(((owner as Context).applicationContext.filesDir), ("datastore/" + fileName))
            }
            18 -> {
                // Codes 13, 15, 17, 18, 20, 21 and 23 return factories for the list and result
                // fragments of each category, and 11 and 26 for the gallery and duplicate-finder
                // main screens.
                factoryFor(payload as Lazy<*>, owner as ImagesListFragment)
            }
            6 -> {
                factoryFor(payload as Lazy<*>, owner as ImagesRecovery)
            }
            22 -> {
                // Dismiss the dialog and restart the video scan
                (payload as Dialog).dismiss()

                val fragment = owner as VideosResultFragment
                // Same as code 19 but for videos: the videos category is reset and the video flags
                // are sent.
                val currentId = AppHelpers.isCurrentDestination(fragment, R.id.recoveryResultMain)
                if (currentId) {
                    val bundle = bundleOf(
                            "fromVideosRecovery" to true,
                            "restartScanning" to true,
                            "screenName" to "fromVideosRecovery"
                        )
                    fragment.viewModel.resetCategory("videos")
                    AppHelpers.navigate(fragment, R.id.action_recoveryResultMain_to_scanningProgress, bundle, fragment.navOptions, 8)
                }
                Unit
            }
            19 -> {
                // Dismiss the dialog and restart the image scan
                (payload as Dialog).dismiss()
                val fragment = owner as ImagesResultFragment
                val currentId = AppHelpers.isCurrentDestination(fragment, R.id.recoveryResultMain)
                if (currentId) {
                    val bundle = bundleOf(
                            "fromImagesRecovery" to true,
                            "restartScanning" to true,
                            "screenName" to "fromImagesRecovery"
                        )
                    fragment.viewModel.resetCategory("images")
                    AppHelpers.navigate(fragment, R.id.action_recoveryResultMain_to_scanningProgress, bundle, fragment.navOptions, 8)
                }
                Unit
            }
            4 -> {
                factoryFor(payload as Lazy<*>, owner as DocumentsRecovery)
            }
            7 -> {
                // Dismiss the dialog and restart the video scan
                (payload as Dialog).dismiss()
                val fragment = owner as VideosRecovery
                // Same as code 1, applied to the videos destination, flag and category.
                val currentId = AppHelpers.isCurrentDestination(fragment, R.id.videosRecovery)
                if (currentId) {
                    val bundle = bundleOf(
                            "fromVideosRecovery" to true,
                            "restartScanning" to true
                        )
                    fragment.viewModel.resetCategory("videos")
                    AppHelpers.navigate(fragment, R.id.action_videosRecovery_to_scanningProgress, bundle, fragment.navOptions, 8)
                }
                Unit
            }
            28 -> {
                (payload as Dialog).dismiss()
                // Code 28 swaps the confirmation dialog for a progress dialog built from the scan
                // dialog layout, then observes the previewed item.
                val fragment = owner as AudioPreview
                if (fragment.activity != null) {
                    val binding = ScanDialogBinding.inflate(fragment.layoutInflater)
                    // The same numeric style resource is used here as for the duplicate delete
                    // dialog.
                    val progressDialog = Dialog(fragment.requireContext(), 2132017154)
                    // The window background is set only when setupDialog returns a non-null
                    // window.
                    Helpers.setupDialog(progressDialog, binding.root as ConstraintLayout, false)?.let {
                            Helpers.setWindowBackgroundColor((0), (it))
                        }
                    // Shown only while the fragment is visible and attached; the observer below is
                    // registered either way.
                    if (fragment.isVisible && !fragment.isDetached) {
                        progressDialog.show()
                    }
                    // The scan layout is reused for this action: three texts are hidden and
                    // resultText shows the deleting_files string instead.
                    AppHelpers.hide(binding.deleteText as TextView)
                    AppHelpers.hide(binding.deletingText as TextView)
                    AppHelpers.hide(binding.result as TextView)
                    val string = fragment.getString(R.string.deleting_files)
                    (binding.resultText as TextView).text = string
                    // The callback receives progressDialog along with the fragment, so the outcome
                    // observed for itemPath is handled with access to this dialog.
                    fragment.viewModel.observe(fragment.itemPath, AudioPreviewCallback(fragment, progressDialog, 3))
                }
                Unit
            }
            20 -> {
                factoryFor(payload as Lazy<*>, owner as ImagesResultFragment)
            }
            11-> {
                factoryFor(payload as Lazy<*>, owner as GalleryFragment)
            }
            26 -> {
                factoryFor(payload as Lazy<*>, owner as DuplicateFinderMain)
            }

            0 -> {
                // Open the web page and dismiss the dialog
                val context = owner as SettingScreen
                // Any exception from startActivity, such as ActivityNotFoundException when no app
                // handles the link, becomes a short toast instead of a crash. The dialog is
                // dismissed afterwards in both cases.
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://privacy.example/home")
                        )
                    )
                } catch (e: Exception) {
                    Toast.makeText(
                        context.context,
                        context.getString(R.string.no_app_for_link),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                (payload as Dialog).dismiss()
                Unit
            }
            21 -> {
                // Returns the factory for the video list screen through the same fallback rule.
                factoryFor(payload as Lazy<*>, owner as VideosListFragment)
            }
            13 -> {
                factoryFor(payload as Lazy<*>, owner as AudiosResultFragment)
            }
            15 -> {
                factoryFor(payload as Lazy<*>, owner as FilesListFragment)
            }
            23 -> {
                factoryFor(payload as Lazy<*>, owner as VideosResultFragment)
            }
            16 -> {
                // Dismiss the dialog and restart the file scan
                (payload as Dialog).dismiss()
                // Same restart pattern as the other result screens, applied to the files category
                // with the fromFilesRecovery flag and screen name.
                val fragment = owner as ScanResultFragment
                val currentId = AppHelpers.isCurrentDestination(fragment, R.id.recoveryResultMain)
                if (currentId) {
                    val bundle = bundleOf(
                            "fromFilesRecovery" to true,
                            "restartScanning" to true,
                            "screenName" to "fromFilesRecovery"
                        )
                    fragment.viewModel.resetCategory("files")
                    AppHelpers.navigate(fragment, R.id.action_recoveryResultMain_to_scanningProgress, bundle, fragment.navOptions, 8)
                }
                Unit
            }
            3 -> {
                // Dismiss the dialog and restart the file scan
                (payload as Dialog).dismiss()
                val fragment = owner as DocumentsRecovery
                // Same as code 1 but for documents, which reset the files category and send the
                // fromFilesRecovery flag.
                val currentId = AppHelpers.isCurrentDestination(fragment, R.id.documentsRecovery)
                if (currentId) {
                    val bundle = bundleOf(
                            "fromFilesRecovery" to true,
                            "restartScanning" to true
                        )
                    fragment.viewModel.resetCategory("files")
                    AppHelpers.navigate(fragment, R.id.action_documentsRecovery_to_scanningProgress, bundle, fragment.navOptions, 8)
                }
                Unit
            }
            17 -> {
                factoryFor(payload as Lazy<*>, owner as ScanResultFragment)
            }
            8 -> {
                factoryFor(payload as Lazy<*>, owner as VideosRecovery)
            }

            else -> {
                // Any code not listed above, including negatives and 29 or higher, is handled as
                // the AudioPreview factory case. An unknown code therefore fails only when owner
                // is not an AudioPreview or payload is not a Lazy.
                factoryFor(payload as Lazy<*>, owner as AudioPreview)
            }
        }
    }

    // Factory of the lazily created store owner, falling back to the screen's own default factory
    private fun factoryFor(
        storeOwner: Lazy<*>,
        fallback: HasDefaultViewModelProviderFactory
    ): ViewModelProvider.Factory {
        // Reading value forces the Lazy, creating the store owner if that has not happened yet.
        // The result must be a ViewModelStoreOwner, or the cast throws.
        val value = storeOwner.value as ViewModelStoreOwner
        val withFactory = value as? HasDefaultViewModelProviderFactory
        // The owner's own default factory wins when it implements
        // HasDefaultViewModelProviderFactory; otherwise the fallback screen's default is used. For
        // example, for code 2 with a store owner that lacks the interface, AudioRecovery's default
        // factory is returned.
        return withFactory?.defaultViewModelProviderFactory ?: fallback.defaultViewModelProviderFactory
    }
}
