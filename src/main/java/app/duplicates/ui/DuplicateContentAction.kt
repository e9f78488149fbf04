/*
 * A zero-argument function object that holds only a DuplicateContent fragment and a mode. Each
 * branch reaches into that fragment's adapter, binding, dialog or view model and returns Unit. Any
 * unknown mode returns the fragment itself and does nothing. Modes 1 and 2 call requireContext or
 * touch the binding, so they assume the fragment is attached and its views exist; requireContext
 * throws otherwise.
 */
package app.duplicates.ui

import android.app.Dialog
import android.graphics.Color
import app.util.AppHelpers
import android.widget.Toast
import app.dialogs.ActionClickListener
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import com.facebook.shimmer.ShimmerFrameLayout
import viewbinding.DialogScanAgainBinding

// mode 0: navigate back, 1: confirm dialog for the selected items, 2: show the loading state and refresh
class DuplicateContentAction(private val content: DuplicateContent, private val mode: Int) : () -> Any {
    override fun invoke(): Any = when (mode) {
        0 -> {
            // navigateUp runs only while duplicateContent is the current destination, so a call
            // after the screen has been left does nothing. A null controller is skipped as well.
            if (AppHelpers.isCurrentDestination(content, R.id.duplicateContent)) {
                AppHelpers.findNavController(content)?.navigateUp()
            }
            Unit
        }

        1 -> {
            val adapter = content.adapter
            // An empty selection (size 0) goes to the toast branch, and no dialog is built.
            if (adapter.getSelectedItems().size > 0) {
                val dialogBinding = DialogScanAgainBinding.inflateDialog(content.layoutInflater)
                val materialDialog = Dialog(content.requireContext(), R.style.CustomDialogTheme)
                Helpers.setupDialog(materialDialog, dialogBinding.root, true)?.let { window ->
                    Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
                }
                // The dialog is shown only while the fragment is visible and not detached, but
                // both button listeners are attached either way.
                if (content.isVisible && !content.isDetached) {
                    materialDialog.show()
                }
                // The secondary button passes both the dialog and the fragment to
                // ActionClickListener with code 24. The primary button's action gets only the
                // dialog.
                RecoveryUtils.setDebouncedClickListener(dialogBinding.secondaryButton, ActionClickListener(materialDialog, content, 24))
                RecoveryUtils.setDebouncedClickListener(
                    dialogBinding.primaryButton,
                    DismissDialogAction(materialDialog, 17)
                )
            } else {
                Toast.makeText(
                    content.requireContext(),
                    content.getString(R.string.msg_no_files_selected),
                    Toast.LENGTH_SHORT
                ).show()
            }
            Unit
        }

        2 -> {
            // If no dialog is set, the safe call skips dismissal and the views still switch to the
            // loading state.
            content.dialog?.dismiss()
            AppHelpers.show(content.binding.contentLayout)
            content.binding.shimmerLayout.startShimmer()
            AppHelpers.hide(content.binding.headerLayout)
            // frameLayout is cast to ShimmerFrameLayout only for show. Both the shimmerLayout and
            // frameLayout placeholders then animate while the header and info panels stay hidden.
            AppHelpers.show(content.binding.frameLayout as ShimmerFrameLayout)
            content.binding.frameLayout.startShimmer()
            AppHelpers.hide(content.binding.infoLayout)
            content.viewModel.clearScanFlag()
            Unit
        }
        else -> content
    }
}
