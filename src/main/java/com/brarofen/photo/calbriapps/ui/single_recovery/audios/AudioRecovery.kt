/*
 * Shows the audio files found by a recovery scan in a list, with multi-select and a dialog of
 * follow-up options. onCreateView inflates the layout, checks every required child view and stores
 * them in `binding`. onViewCreated then puts a shimmer placeholder list on one RecyclerView and a
 * FileListAdapter on the other, and startScan begins observing recovered audios on the ViewModel's
 * IO scope. FileListAdapter reports taps and long presses back through OnItemActionListener. Those
 * callbacks compare `adapter.getSelectedItems()` with `allItems` to keep the caption, the
 * select-all checkbox and the action button in step with the adapter's selection mode. A
 * back-press callback is added in onResume and removed in onPause, and `binding` and `adapter`
 * must both be assigned before any callback runs.
 */
package com.brarofen.photo.calbriapps.ui.single_recovery.audios

import com.brarofen.photo.calbriapps.R
import logging.AppLogger

import colors.ColorResolver

import viewbinding.DialogRecoveryOptionsBinding

import app.model.FileAttributes

import androidx.navigation.NavOptions

import app.recovered.viewpager.BackPressedCallback

import app.recovery.lambdas.AudioRecoveryAction
import app.recovery.lambdas.AudioRecoveryObserver
import app.recovery.lambdas.AudioScanCollector
import app.recovery.lambdas.BaseFragment
import app.recovery.lambdas.ClickListener
import app.recovery.lambdas.ObserverFunctionAdapter
import app.dialogs.ActionClickListener

import app.scanprogress.OnItemActionListener

import app.shimmer.ShimmerAdapter

import app.util.RecoveryUtils
import app.util.RecoveryUtils.setDebouncedClickListener

import app.util2.Helpers

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import viewbinding.DialogScanAgainBinding
import viewbinding.FragmentImagesRecoveryBinding
import viewbinding.SortDialogBinding

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.FileListAdapter
import app.datascan.collectors.RecoveredAudiosObserver
import viewbinding.TextsBinding
import androidx.viewbinding.ViewBindings
import androidx.core.os.bundleOf

/**
 * Implements OnItemActionListener because onViewCreated passes `this` to FileListAdapter, which
 * calls onItemSelected, onItemLongClick and onItemPreview on this fragment.
 */
class AudioRecovery: BaseFragment(0) , OnItemActionListener {
        /**
         * Assigned only in onViewCreated; isSelectionMode and every item callback read it, so
         * calling them before that throws UninitializedPropertyAccessException.
         */
        lateinit var adapter: FileListAdapter
        /**
         * Supplies the placeholder rows shown while the scan runs; it is rebuilt on each
         * onViewCreated.
         */
        private lateinit var shimmerAdapter: ShimmerAdapter
        /**
         * Set only on the success path of onCreateView; if any required view is missing, that
         * method throws before this is assigned.
         */
        lateinit var binding: FragmentImagesRecoveryBinding
        /**
         * A fresh instance is created on every onResume and removed on onPause; the
         * `isInitialized` check in onPause covers a pause that comes before any resume.
         */
        private lateinit var backPressedCallback: BackPressedCallback
        /**
         * Scoped to this fragment by `viewModels()`, so work launched on its `viewModelScope`
         * (startScan, showOptionsDialog) outlives a destroyed view and ends only when the
         * fragment's ViewModel is cleared.
         */
        val viewModel: DataScanningViewModel by viewModels()
        var fromSortSheet = false
        var bindingSheet: SortDialogBinding? = null
        var progressDialog: Dialog? = null
        /**
         * Holds the most recent dialog from showOptionsDialog; each call overwrites it with a new
         * Dialog.
         */
        var optionsDialog: Dialog? = null
        /**
         * Only its size is read here, as the total the selected count is compared with. With an
         * empty list and nothing selected, 0 == 0 first sets the "unselect all" state, and then
         * the empty-selection reset in onItemSelected sets it back.
         */
        var allItems=ArrayList<FileAttributes>()
    /**
     * `setPopUpTo(R.id.audioRecovery, true)` is inclusive, so a navigation using these options
     * also removes this destination from the back stack.
     */
    val navOptions: NavOptions = NavOptions.Builder()
        .setPopUpTo(R.id.audioRecovery, true)
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `requireContext()` is valid here because onCreate runs only after the fragment is
        // attached.
        enterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.page_enter)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with no parent and `attachToRoot` false, so the root's layout params are not
        // resolved against any container.
        val view: View = getLayoutInflater().inflate(R.layout.fragment_audio_recovery, null, false)
        // `id` always names the view currently being looked up. When a lookup returns null,
        // control falls through to the end of the method, and this variable names the missing view
        // in the exception. The initial value covers a failure on the very first lookup.
        var id = R.id.backButton
        // Each lookup casts with `as Type?`, so a view of the wrong class throws
        // ClassCastException instead of reaching the missing-view message.
        val backButton: FrameLayout? = (ViewBindings.findChildViewById(view, R.id.backButton) as FrameLayout?)
        if (backButton != null) {
            id = R.id.emptyTitle
            // This view and the ones at R.id.emptyText, R.id.countLayout, R.id.toolbarTitle and R.id.toolbar are only
            // checked for presence and never stored, but the layout must still contain them or
            // inflation fails.
            if ((ViewBindings.findChildViewById(view, R.id.emptyTitle) as TextView?) != null) {
                id = R.id.emptyText
                if ((ViewBindings.findChildViewById(view, R.id.emptyText) as TextView?) != null) {
                    id = R.id.headerLayout
                    val headerLayout: ConstraintLayout? =
                        (ViewBindings.findChildViewById(view, R.id.headerLayout) as ConstraintLayout?)
                    if (headerLayout != null) {
                        id = R.id.emptyLayout
                        val emptyLayout: LinearLayout? =
                            (ViewBindings.findChildViewById(view, R.id.emptyLayout) as LinearLayout?)
                        if (emptyLayout != null) {
                            id = R.id.recoverButton
                            val recoverButton: MaterialButton? =
                                (ViewBindings.findChildViewById(view, R.id.recoverButton) as MaterialButton?)
                            if (recoverButton != null) {
                                id = R.id.recoveryLayout
                                val recoveryLayout: CardView? =
                                    (ViewBindings.findChildViewById(view, R.id.recoveryLayout) as CardView?)
                                if (recoveryLayout != null) {
                                    id = R.id.recoveryRv
                                    val recoveryRv: RecyclerView? =
                                        (ViewBindings.findChildViewById(view, R.id.recoveryRv) as RecyclerView?)
                                    if (recoveryRv != null) {
                                        id = R.id.scanAgainButton
                                        val scanAgainButton: Button? =
                                            (ViewBindings.findChildViewById(view, R.id.scanAgainButton) as Button?)
                                        if (scanAgainButton != null) {
                                            id = R.id.countLayout
                                            if ((ViewBindings.findChildViewById(view, R.id.countLayout) as ConstraintLayout?) != null) {
                                                id = R.id.toolbarTitle
                                                if ((ViewBindings.findChildViewById(view, R.id.toolbarTitle) as TextView?) != null) {
                                                    id = R.id.toolbar
                                                    if ((ViewBindings.findChildViewById(view, R.id.toolbar) as ConstraintLayout?) != null) {
                                                        id = R.id.selectAllCheckBox
                                                        val selectAllCheckBox: CheckBox? =
                                                            (ViewBindings.findChildViewById(view, R.id.selectAllCheckBox) as CheckBox?)
                                                        if (selectAllCheckBox != null) {
                                                            id = R.id.selectAllText
                                                            val selectAllText: TextView? =
                                                                (ViewBindings.findChildViewById(view, R.id.selectAllText) as TextView?)
                                                            if (selectAllText != null) {
                                                                id = R.id.selectionBar
                                                                val selectionBar: ConstraintLayout? =
                                                                    (ViewBindings.findChildViewById(
                                                                        view,
                                                                        R.id.selectionBar
                                                                    ) as ConstraintLayout?)
                                                                if (selectionBar != null) {
                                                                    id = R.id.shimmerLayout
                                                                    val shimmerLayout: ShimmerFrameLayout? = (ViewBindings.findChildViewById(
                                                                        view,
                                                                        R.id.shimmerLayout
                                                                    ) as ShimmerFrameLayout?)
                                                                    if (shimmerLayout != null) {
                                                                        id = R.id.shimmerRecyclerView
                                                                        val shimmerRecyclerView: RecyclerView? =
                                                                            (ViewBindings.findChildViewById(
                                                                                view,
                                                                                R.id.shimmerRecyclerView
                                                                            ) as RecyclerView?)
                                                                        if (shimmerRecyclerView != null) {
                                                                            id = R.id.sortIcon
                                                                            val sortIcon: FrameLayout? =
                                                                                (ViewBindings.findChildViewById(
                                                                                    view,
                                                                                    R.id.sortIcon
                                                                                ) as FrameLayout?)
                                                                            if (sortIcon != null) {
                                                                                id = R.id.totalFoundCount
                                                                                val totalFoundCount: TextView? =
                                                                                    (ViewBindings.findChildViewById(
                                                                                        view,
                                                                                        R.id.totalFoundCount
                                                                                    ) as TextView?)
                                                                                if (totalFoundCount != null) {
                                                                                    id = R.id.headerTitle
                                                                                    val headerTitle: TextView? =
                                                                                        (ViewBindings.findChildViewById(
                                                                                            view,
                                                                                            R.id.headerTitle
                                                                                        ) as TextView?)
                                                                                    if (headerTitle != null) {
                                                                                        // The layout's root must be a ConstraintLayout, or
                                                                                        // this cast throws.
                                                                                        val root = view as ConstraintLayout
                                                                                        binding =
                                                                                            FragmentImagesRecoveryBinding(
                                                                                                root,
                                                                                                backButton,
                                                                                                headerLayout,
                                                                                                emptyLayout,
                                                                                                recoverButton,
                                                                                                recoveryLayout,
                                                                                                recoveryRv,
                                                                                                scanAgainButton,
                                                                                                selectAllCheckBox,
                                                                                                selectAllText,
                                                                                                selectionBar,
                                                                                                shimmerLayout,
                                                                                                shimmerRecyclerView,
                                                                                                sortIcon,
                                                                                                totalFoundCount,
                                                                                                headerTitle
                                                                                            )
                                                                                        // This is the only exit that does not throw;
                                                                                        // reaching it means all nested lookups found their
                                                                                        // views.
                                                                                        return root
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // `getResourceName` gives the full "package:id/name" form. For example, if the
        // `recoveryRv` lookup failed, `id` still holds R.id.recoveryRv and the message names that
        // view.
        val missingId = view.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

        override fun onResume() {
            super.onResume()
            // A new callback is registered on every resume, with this fragment and the argument 2
            // passed in.
            backPressedCallback = BackPressedCallback(this, 2)
            // Tied to `viewLifecycleOwner`, so the dispatcher also drops this callback when the
            // view is destroyed, not only in onPause.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        }

        override fun onPause() {
            if (::backPressedCallback.isInitialized) {
                // Disabled and then removed, so after a pause/resume pair only the newest callback
                // is live.
                backPressedCallback.isEnabled = false
                backPressedCallback.remove()
            }
            super.onPause()
        }
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
           // If the fragment has no activity, the whole block is skipped, including adapter
           // creation and startScan.
           activity?.let { context ->
            val cellHeight = context.resources.getDimensionPixelSize(R.dimen.list_cell_height)
            // Uses the full display height, not the height of the list view.
            val availableHeight = context.resources.displayMetrics.heightPixels.toFloat()
            // Number of shimmer placeholders derived from the screen height
            val placeholderCount = (availableHeight / cellHeight.toFloat()).toInt() * 3 - 3
            shimmerAdapter = ShimmerAdapter(placeholderCount, "audios")
            val layoutManager: LinearLayoutManager
            // A layout manager is created only when none is set, so one already assigned by the
            // layout is kept.
            if (binding.listView.layoutManager == null) {
                layoutManager = LinearLayoutManager(context)
                binding.listView.layoutManager = layoutManager
            }
            // `listView` holds the placeholder rows, while `recyclerView` below holds the real
            // results.
            binding.listView.adapter = shimmerAdapter
            adapter = FileListAdapter(context, this, 0)
            val layoutManagerSecondary: LinearLayoutManager
            if (binding.recyclerView.layoutManager == null) {
                layoutManagerSecondary = LinearLayoutManager(context)
                binding.recyclerView.layoutManager = layoutManagerSecondary
            }
            // Both adapters are attached before startScan, so the placeholder list and the result
            // list exist when the scan begins.
            binding.recyclerView.adapter = adapter
            startScan()
        }

            // Each AudioRecoveryAction receives this fragment and an index. Indices 0–4 are used
            // here and 6–7 in showOptionsDialog.
            RecoveryUtils.setDebouncedClickListener(binding.headerLayout, AudioRecoveryAction(this, 0))
            RecoveryUtils.setDebouncedClickListener(binding.button, AudioRecoveryAction(this, 1))
            RecoveryUtils.setDebouncedClickListener(binding.frameLayout, AudioRecoveryAction(this, 2))
            RecoveryUtils.setDebouncedClickListener(binding.actionButton, AudioRecoveryAction(this, 3))
            // The select-all checkbox gets a plain listener rather than a debounced one, so every
            // tap reaches ClickListener.
            binding.checkBox.setOnClickListener(ClickListener(this, 0))
            RecoveryUtils.setDebouncedClickListener(binding.footerContainer, AudioRecoveryAction(this, 4))

            // Runs in the view's lifecycle scope, so the collection is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch(block = AudioScanCollector(this))
            // Observed with `viewLifecycleOwner`, so updates arrive only while the view is started
            // and stop once it is destroyed.
            viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, ObserverFunctionAdapter(AudioRecoveryObserver(this, 0), 0))
            // Posted to run once the view is attached; until then the fragment is not visible and
            // the dialog would not show.
            if(RecoveryUtils.shouldShowOptions) view.post {
                showOptionsDialog()
            }


        }

    // Shows the empty view and hides the list and sort icon when nothing was found
    fun showEmptyState(isEmpty: Boolean) {
        // The two branches are exact opposites, so `noDataLayout` always ends up in the opposite
        // state to `listLayout` and `sortIcon`.
        if (isEmpty) {
            AppHelpers.show(binding.noDataLayout)
            AppHelpers.hide(binding.listLayout)
            AppHelpers.hide(binding.sortIcon)
        } else {
            AppHelpers.hide(binding.noDataLayout)
            AppHelpers.show(binding.listLayout)
            AppHelpers.show(binding.sortIcon)
        }
    }

    /**
     * Builds a new dialog on every call and does nothing when the fragment has no activity.
     */
    fun showInfoDialog() {
        if (activity != null) {
            val buttonsBinding = DialogScanAgainBinding.inflateBanner(getLayoutInflater())
            val dialog = Dialog(requireContext(), R.style.RecoveryProgressDialog)
            // The returned window may be null, and in that case the background call is skipped.
            val window = Helpers.setupDialog(dialog, buttonsBinding.root, true)
            if (window != null) {
                Helpers.setWindowBackgroundColor(0, window)
            }
            // The dialog and its listeners are set up even when the fragment is hidden or
            // detached; only the `show()` call is skipped.
            if (isVisible && !isDetached) {
                dialog.show()
            }
            // The primary button only dismisses the dialog.
            buttonsBinding.primaryButton.setDebouncedClickListener {
                dialog.dismiss()
            }

            // The secondary button's behaviour lives in ActionClickListener, which gets the
            // dialog, this fragment and 1.
            RecoveryUtils.setDebouncedClickListener(buttonsBinding.secondaryButton, ActionClickListener(dialog, this, 1))
        }
    }

    override fun onItemSelected(position: Int, item: FileAttributes) {
        // Set sort visibility based on selection mode
        updateSelectionUi(isSelectionMode())

        // Create a Bundle with item details
        val bundle = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromScanScreen" to true
        )

        // In selection mode a tap only updates the count; outside it, the item opens, but only
        // when the check with id R.id.audioRecovery (the same id given to `navOptions`) passes.
        if (!isSelectionMode()) {
            // Open the item's screen when not in selection mode
            if (AppHelpers.isCurrentDestination(this, R.id.audioRecovery)) {
                // The bundle built above is passed as arguments to the preview destination.
                AppHelpers.navigate(
                    this,
                    R.id.action_audioRecovery_to_audioPreview,
                    bundle
                )
            }
        } else {
            // Update the selection count in selection mode
            updateSelectedCount()
        }

        // Update UI based on selection state
        if (adapter.getSelectedItems().size == allItems.size) {
            // For example, with 5 items and all 5 selected, the title offers "unselect all" and
            // the box is checked; with 4 of 5 selected, it offers "select all" and the box is
            // unchecked.
            binding.titleText.setText(getString(R.string.unselect_all_files))
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.setText(getString(R.string.select_all_files))
            binding.checkBox.isChecked = false
        }

        // Reset selection if no items are selected
        if (adapter.getSelectedItems().size == 0) {
            // When the last selected item is deselected, the caption, title and checkbox return to
            // their defaults. The adapter then leaves selection mode and redraws every row.
            resetSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemPreview(position: Int, item: FileAttributes, view: ImageFilterView) {
        // A preview request is only logged; the `position` and `view` arguments are not used.
        AppLogger.log(item)
    }


        override fun onItemLongClick(item: FileAttributes) {
           // Unlike onItemSelected, a long press never navigates and never resets the screen when
           // the selection is empty; it only refreshes the count and the select-all state.
           updateSelectionUi(isSelectionMode())

            AppLogger.log(this,"recoverydebugpathlong===" + item.filePath)

            if (isSelectionMode()) {

                updateSelectedCount()
            }
            // This uses the same size comparison as onItemSelected, so a long press that selects
            // the last remaining item flips the title to "unselect all".
            if (adapter.getSelectedItems().size == allItems.size)
            {
                binding.titleText.setText(getString(R.string.unselect_all_files))
                binding.checkBox.isChecked = true
            }
            else {
                binding.titleText.setText(getString(R.string.select_all_files))
                binding.checkBox.isChecked = false
            }
        }
        /**
         * In selection mode, sorting is disabled, the total count is hidden and the action button
         * becomes "recover". Outside it, all three are restored and the recovery card is hidden.
         * The `as MaterialButton` casts throw if `actionButton` is another view class.
         */
        fun updateSelectionUi(selectionMode: Boolean) {
            if (selectionMode){
                AppHelpers.disable(binding.sortIcon)
                binding.captionText.setTextColor(ColorResolver.resolve(requireContext(), R.color.header_selected))
                AppHelpers.hide(binding.totalFoundCount)
                (binding.actionButton as MaterialButton).setText(getString(R.string.recover))
                (binding.actionButton as MaterialButton).setIconResource(R.drawable.baseline_restore_page_24)
            }else{
                (binding.actionButton as MaterialButton).setText(getString(R.string.all_deleted))
                (binding.actionButton as MaterialButton).setIconResource(R.drawable.ic_all_files)
                AppHelpers.enable(binding.sortIcon)
                binding.captionText.setTextColor(ColorResolver.resolve(requireContext(), R.color.header_normal))
                // Hidden only when currently shown; otherwise the card's state is left unchanged.
                if (binding.recoveryLayout.isVisible){
                    AppHelpers.hide(binding.recoveryLayout)
                }
                AppHelpers.show(binding.totalFoundCount)
            }

        }

        /**
         * Shows and starts the shimmer, hides the result list and disables the select-all box;
         * nothing in this method shows or enables them again.
         */
        fun startScan() {
            AppHelpers.show(binding.shimmerLayout)
            binding.shimmerLayout.startShimmer()
            AppHelpers.hide(binding.recyclerView)
            AppHelpers.disable(binding.checkBox)
            // Launched on `viewModelScope` with Dispatchers.IO rather than the view's scope, so
            // the observer keeps running across view recreation. Each call to startScan starts
            // another observer.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                RecoveredAudiosObserver(viewModel).observe()
            }
        }
        fun resetSelection() {
            // The adapter's selection is cleared first, so anything that reads the selected items
            // afterwards sees an empty set.
            adapter.clearSelection()
            updateSelectionUi(false)

            binding.checkBox.isChecked = false
            // The caption goes back from the "selected (n)" text set by updateSelectedCount to the
            // found-files header.
            binding.captionText.setText(getString(R.string.found_files_header))
            binding.titleText.setText(getString(R.string.select_all_files))

        }

        fun isSelectionMode(): Boolean {
            // Selection mode is owned by the adapter; this fragment keeps no copy, so the two
            // cannot disagree.
            return adapter.selectionMode
        }

    fun selectSortOption(context: Context, selectedButton: TextView?, vararg otherButtons: TextView?) {
        AppLogger.log(this,"sortdebug_selectOption ==selectedButton" + selectedButton + "........otherButtons ==" + otherButtons)

        // The chosen button gets `colorOnSurface` and `isSelected = true`, while every other
        // button gets `header_selected` and `isSelected = false`. Null entries are skipped by the
        // safe calls.
        selectedButton?.setTextColor(ColorResolver.resolve(context, R.color.colorOnSurface))
        selectedButton?.isSelected = true

        for (button in otherButtons) {
            button?.setTextColor(ColorResolver.resolve(context, R.color.header_selected))
            button?.isSelected = false
        }
    }
        fun showOptionsDialog() {
            if (activity != null) {
                // Results are cleared before the four scans start, in the order Images, Videos,
                // Documents, Audios. This happens before the dialog is built.
                viewModel.clearResults()
                listOf("Images", "Videos", "Documents", "Audios").forEach { fileType ->
                    viewModel.startScanning(
                        RecoveryUtils.getRecoveryFolder(fileType)
                    )
                }
                val optionsBinding = DialogRecoveryOptionsBinding.inflate(getLayoutInflater())
                val dialog = Dialog(requireContext(), R.style.RecoveryProgressDialog)
                // Replaces any earlier reference, so only the latest options dialog can be reached
                // through this field.
                optionsDialog=dialog
                dialog.setContentView(optionsBinding.root)
                // Cancelable, so the back key can dismiss it; the dismiss listener below then
                // fires as well.
                optionsDialog?.setCancelable(true)
                optionsDialog?.window?.let { window ->
                    Helpers.setWindowBackgroundColor(0, window)
                }
                // The dialog is shown only while the fragment is visible and attached, but its
                // listeners are wired either way.
                if (isVisible && !isDetached) {
                    optionsDialog?.show()
                }

                val firstOption = optionsBinding.firstOption
                // audioCount is read once, when the dialog opens; if it is 0 then, the first option
                // is hidden for the life of this dialog.
                if (viewModel.audioCount.value == 0) {
                    AppHelpers.hide(firstOption)
                }
                // The first option stays on this screen; the second opens the recovered files.
                RecoveryUtils.setDebouncedClickListener(firstOption, AudioRecoveryAction(this, 6))
                // Index 7 is the same AudioRecoveryAction class used for the screen buttons, with
                // a different index.
                RecoveryUtils.setDebouncedClickListener(optionsBinding.secondOption, AudioRecoveryAction(this, 7))

                optionsDialog?.setOnDismissListener {
                    // Runs on any dismissal, whether by cancel or by an option's handler, so
                    // onViewCreated will not show the dialog again.
                    RecoveryUtils.shouldShowOptions = false
                }
            }
        }

        fun updateSelectedCount() {
            // For example, three selected rows give the string R.string.selected_prefix followed by " (3)".
            binding.captionText.setText(getString(R.string.selected_prefix) + " (" + adapter.getSelectedItems().size + ')')
        }


}
