/*
 * Packs many small deferred actions into one callable, and the kind number picks which branch
 * invoke runs. Kinds 0, 2, 4, 8, 9, 11, 13 and 15 respond to a button in an open dialog. They
 * close that dialog, then either confirm a permission or open a non-cancelable please-wait dialog
 * while a preview or results fragment's view model processes or recovers files. The other kinds
 * resolve a ViewModelProvider.Factory from a lazily produced ViewModelStoreOwner and fall back to
 * the fragment's own default factory. PreviewLambda in this package builds kind 0 for its
 * scan-again button.
 */
package app.preview

import android.app.Dialog
import android.graphics.Color
import app.util.AppHelpers
import android.view.View
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.recovery.images.AdapterFlowCollector
import app.recovery.images.FragmentCallback
import app.recovery.images.RecoveredImagesFragment
import app.recovery.lambdas.DialogDismissHandler
import app.recovery.lambdas.RecoveryListCallback
import app.recovery.ui2.DismissAndResetFunction
import app.recovery.ui2.ScanResultsFragment
import app.recovery.ui2.SelectedFilesCollector
import app.recovery.ui3.DialogDismissLambda
import app.recovery.ui3.ShimmerFlowCollector
import app.recovery.ui3.RecoveredVideosFragment
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.file_preview.DocumentsPreview
import com.brarofen.photo.calbriapps.ui.file_preview.ImagePreview
import com.brarofen.photo.calbriapps.ui.file_preview.VideoPreview
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.brarofen.photo.calbriapps.ui.permission.PermissionScreen
import databinding.ScanDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scanui.DismissAndResetAction
import scanui.SelectionCollectorJob

/** Deferred dialog, recovery and view-model-factory actions, selected by [kind]. */
class DialogLambda : Function0<Any?> {
    /**
     * Picks the branch in invoke; a value with no branch of its own, such as 7, goes to the else
     * branch.
     */
    val kind: Int
    /**
     * With the first constructor this is the Dialog to dismiss for the dialog kinds, or the
     * fragment for the factory kinds. Both Dialog and Fragment implement
     * View.OnCreateContextMenuListener, which is why that parameter type accepts either. The
     * second constructor stores the Lazy here instead.
     */
    val owner: Any
    /**
     * Holds the fragment for the dialog kinds and the Lazy owner producer for most factory kinds;
     * for kind 1 it holds the DocumentsPreview.
     */
    val payload: Any

    /**
     * Owner, payload and kind must match the casts in invoke; a mismatch is not caught here and
     * only fails with ClassCastException when invoke runs.
     */
    constructor(owner: View.OnCreateContextMenuListener, payload: Any, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    /**
     * Fixes kind 1 and stores the Lazy in owner and the preview in payload, the reverse of the
     * other factory kinds, and kind 1 reads them that way.
     */
    constructor(preview: DocumentsPreview, lazy: Lazy<*>) {
        kind = 1
        payload = preview
        owner = lazy
    }

    /**
     * Returns Unit for the dialog kinds and a ViewModelProvider.Factory for the factory kinds, so
     * a caller that wants the factory must cast the Any? result.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // Closes the dialog that triggered this, then shows a please-wait dialog while the
            // documents preview's view model processes its file; kinds 2 and 4 repeat these steps
            // for images and videos.
            0 -> {
                (owner as Dialog).dismiss()
                val preview = payload as DocumentsPreview
                // A preview that has left its activity stops right after the dismiss, because
                // requireContext below would throw.
                if (preview.activity != null) {
                    val binding = ScanDialogBinding.inflate(preview.layoutInflater)
                    val dlg = Dialog(preview.requireContext(), R.style.RoundedDialogTheme)
                    val window = Helpers.setupDialog(dlg, binding.root, false)
                    if (window != null) Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                    // The dialog is shown only while the preview is visible and attached, but
                    // processFile below starts either way, and the listener still receives the
                    // dialog.
                    if (preview.isVisible && !preview.isDetached) dlg.show()
                    // After these three are hidden, only the message line stays visible.
                    AppHelpers.hide(binding.statusView as TextView)
                    AppHelpers.hide(binding.nameView as TextView)
                    AppHelpers.hide(binding.cancelButton as TextView)
                    binding.messageView.text = preview.getString(R.string.please_wait)
                    // The listener gets the new dialog along with kind 3, so the callback can
                    // reach this dialog when processing reports back.
                    preview.viewModel.processFile(preview.itemPath, DocumentsPreviewListener(preview, dlg, 3))
                }
                Unit
            }

            1 -> {
                // Reading value forces the Lazy, which creates its owner on first use; the cast
                // throws if the value is not a ViewModelStoreOwner. If that owner also has a
                // default factory, as a ComponentActivity or Fragment does, its factory is
                // returned; otherwise the preview's own default factory is returned.
                val storeOwner = (owner as Lazy<*>).value as ViewModelStoreOwner
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (payload as DocumentsPreview).defaultViewModelProviderFactory
            }

            2 -> {
                (owner as Dialog).dismiss()
                val preview = payload as ImagePreview
                if (preview.activity != null) {
                    val binding = ScanDialogBinding.inflate(preview.layoutInflater)
                    val dlg = Dialog(preview.requireContext(), R.style.RoundedDialogTheme)
                    val window = Helpers.setupDialog(dlg, binding.root, false)
                    if (window != null) Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                    if (preview.isVisible && !preview.isDetached) dlg.show()
                    AppHelpers.hide(binding.statusView as TextView)
                    AppHelpers.hide(binding.nameView as TextView)
                    AppHelpers.hide(binding.cancelButton as TextView)
                    binding.messageView.text = preview.getString(R.string.please_wait)
                    preview.viewModel.processFile(preview.itemPath, ImagePreviewListener(preview, dlg, 3))
                }
                Unit
            }

            3 -> {
                // Resolves the factory as kind 1 does, but with the Lazy in payload and the
                // ImagePreview in owner, as the first constructor places them; kinds 5, 6, 10, 12,
                // 14 and else differ only in the fragment type.
                val storeOwner = (payload as Lazy<*>).value as ViewModelStoreOwner
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ImagePreview).defaultViewModelProviderFactory
            }

            4 -> {
                (owner as Dialog).dismiss()
                val preview = payload as VideoPreview
                if (preview.activity != null) {
                    val binding = ScanDialogBinding.inflate(preview.layoutInflater)
                    val dlg = Dialog(preview.requireContext(), R.style.RoundedDialogTheme)
                    val window = Helpers.setupDialog(dlg, binding.root, false)
                    if (window != null) Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                    if (preview.isVisible && !preview.isDetached) dlg.show()
                    AppHelpers.hide(binding.statusView as TextView)
                    AppHelpers.hide(binding.nameView as TextView)
                    AppHelpers.hide(binding.cancelButton as TextView)
                    binding.messageView.text = preview.getString(R.string.please_wait)
                    preview.viewModel.processFile(preview.itemPath, VideoPreviewListener(preview, dlg, 3))
                }
                Unit
            }

            5 -> {
                val storeOwner = (payload as Lazy<*>).value as ViewModelStoreOwner
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as VideoPreview).defaultViewModelProviderFactory
            }

            6 -> {
                val storeOwner = (payload as Lazy<*>).value as ViewModelStoreOwner
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as HomeFragment).defaultViewModelProviderFactory
            }

            8 -> {
                (owner as Dialog).dismiss()
                // Raises the shared RecoveryUtils counter before the confirmation runs, so each
                // confirmation made through this dialog is counted.
                RecoveryUtils.dismissCount++
                (payload as PermissionScreen).onPermissionConfirmed()
                Unit
            }

            // Starts recovery of the adapter's selected items behind a progress dialog stored on
            // the fragment, so other fragment code can reach and close it. Kinds 9, 11, 13 and 15
            // serve the audio, document, image and video tabs.
            9 -> {
                (owner as Dialog).dismiss()
                val fragment = payload as ScanResultsFragment
                if (fragment.activity != null) {
                    val binding = ScanDialogBinding.inflate(fragment.layoutInflater)
                    // Assigning inside also stores the dialog on the fragment before its content
                    // is set, so the nullable-field calls below all act on this same dialog.
                    Dialog(fragment.requireContext(), R.style.RoundedDialogTheme)
                        .also { fragment.progressDialog = it }
                        .setContentView(binding.root)
                    // Being non-cancelable, it cannot be closed with the back key or an outside
                    // touch; only the cancel button or other code holding progressDialog can close
                    // it.
                    fragment.progressDialog?.setCancelable(false)
                    fragment.progressDialog?.window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
                    if (fragment.isVisible && !fragment.isDetached) fragment.progressDialog?.show()
                    binding.statusView.text = fragment.getString(R.string.preparing_recovery)
                    binding.messageView.text = fragment.getString(R.string.please_wait)
                    // The collector starts on Dispatchers.IO in the fragment's lifecycleScope
                    // before recoverFiles is called. It ends at the latest when that scope is
                    // cancelled, which happens when the fragment's lifecycle is destroyed.
                    val flowJob = fragment.lifecycleScope.launch(Dispatchers.IO, block = SelectedFilesCollector(fragment, binding))
                    // The callback number is not the same as this kind: kinds 9, 11, 13 and 15
                    // pass 9, 10, 11 and 12. DialogDismissHandler receives the same number as the
                    // callback.
                    fragment.viewModel.recoverFiles(fragment.adapter.selectedItems, RecoveryListCallback(fragment, 9))
                    RecoveryUtils.setDebouncedClickListener(binding.cancelButton, DismissAndResetFunction(fragment, 0))
                    // The handler is built with flowJob, so the collector launched above can be
                    // reached whenever this dialog closes, whatever closes it.
                    fragment.progressDialog?.setOnDismissListener(DialogDismissHandler(flowJob, 9))
                }
                Unit
            }

            10 -> {
                val storeOwner = (payload as Lazy<*>).value as ViewModelStoreOwner
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ScanResultsFragment).defaultViewModelProviderFactory
            }

            11 -> {
                (owner as Dialog).dismiss()
                // This is the scanui ScanResultsFragment, a different class from the one kind 9
                // uses, and its view model is scanModel.
                val fragment = payload as scanui.ScanResultsFragment
                if (fragment.activity != null) {
                    val binding = ScanDialogBinding.inflate(fragment.layoutInflater)
                    Dialog(fragment.requireContext(), R.style.RoundedDialogTheme)
                        .also { fragment.dialog = it }
                        .setContentView(binding.root)
                    fragment.dialog?.setCancelable(false)
                    fragment.dialog?.window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
                    if (fragment.isVisible && !fragment.isDetached) fragment.dialog?.show()
                    binding.statusView.text = fragment.getString(R.string.preparing_recovery)
                    binding.messageView.text = fragment.getString(R.string.please_wait)
                    val flowJob = fragment.lifecycleScope.launch(Dispatchers.IO, block = SelectionCollectorJob(fragment, binding))
                    fragment.scanModel.recoverFiles(fragment.adapter.selectedItems, RecoveryListCallback(fragment, 10))
                    RecoveryUtils.setDebouncedClickListener(binding.cancelButton, DismissAndResetAction(fragment, 0))
                    fragment.dialog?.setOnDismissListener(DialogDismissHandler(flowJob, 10))
                }
                Unit
            }

            12 -> {
                val storeOwner = (payload as Lazy<*>).value as ViewModelStoreOwner
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as RecoveredImagesFragment).defaultViewModelProviderFactory
            }

            13 -> {
                (owner as Dialog).dismiss()
                val fragment = payload as RecoveredImagesFragment
                if (fragment.activity != null) {
                    val binding = ScanDialogBinding.inflate(fragment.layoutInflater)
                    Dialog(fragment.requireContext(), R.style.RoundedDialogTheme)
                        .also { fragment.loadingDialog = it }
                        .setContentView(binding.root)
                    fragment.loadingDialog?.setCancelable(false)
                    fragment.loadingDialog?.window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
                    if (fragment.isVisible && !fragment.isDetached) fragment.loadingDialog?.show()
                    binding.statusView.text = fragment.getString(R.string.preparing_recovery)
                    binding.messageView.text = fragment.getString(R.string.please_wait)
                    val flowJob = fragment.lifecycleScope.launch(Dispatchers.IO, block = AdapterFlowCollector(fragment, binding))
                    fragment.viewModel.recoverFiles(fragment.adapter.selectedItems, RecoveryListCallback(fragment, 11))
                    RecoveryUtils.setDebouncedClickListener(binding.cancelButton, FragmentCallback(fragment, 0))
                    fragment.loadingDialog?.setOnDismissListener(DialogDismissHandler(flowJob, 11))
                }
                Unit
            }

            14 -> {
                val storeOwner = (payload as Lazy<*>).value as ViewModelStoreOwner
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as RecoveredVideosFragment).defaultViewModelProviderFactory
            }

            15 -> {
                (owner as Dialog).dismiss()
                val fragment = payload as RecoveredVideosFragment
                if (fragment.activity != null) {
                    val binding = ScanDialogBinding.inflate(fragment.layoutInflater)
                    Dialog(fragment.requireContext(), R.style.RoundedDialogTheme)
                        .also { fragment.dialog = it }
                        .setContentView(binding.root)
                    fragment.dialog?.setCancelable(false)
                    fragment.dialog?.window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
                    if (fragment.isVisible && !fragment.isDetached) fragment.dialog?.show()
                    binding.statusView.text = fragment.getString(R.string.preparing_recovery)
                    binding.messageView.text = fragment.getString(R.string.please_wait)
                    val flowJob = fragment.lifecycleScope.launch(Dispatchers.IO, block = ShimmerFlowCollector(fragment, binding))
                    // The videos fragment exposes its view model through getViewModel() rather
                    // than a property.
                    fragment.getViewModel().recoverFiles(fragment.adapter.selectedItems, RecoveryListCallback(fragment, 12))
                    RecoveryUtils.setDebouncedClickListener(binding.cancelButton, DialogDismissLambda(fragment, 0))
                    fragment.dialog?.setOnDismissListener(DialogDismissHandler(flowJob, 12))
                }
                Unit
            }

            else -> {
                // Handles kind 7 and any number outside 0..15, treating payload as the Lazy and
                // owner as the scanui ScanResultsFragment.
                val storeOwner = (payload as Lazy<*>).value as ViewModelStoreOwner
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as scanui.ScanResultsFragment).defaultViewModelProviderFactory
            }
        }
    }
}
