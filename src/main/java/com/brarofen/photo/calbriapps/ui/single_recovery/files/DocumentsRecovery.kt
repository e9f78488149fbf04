/*
 * Fragment that lists recovered files found by a background scan, with shimmer placeholders shown
 * while the scan runs, a selection mode for choosing files to recover, and dialogs for scanning
 * again. onCreateView builds the binding from views the layout must contain. onViewCreated then
 * creates the placeholder and file adapters, starts the scan, wires the click handlers and starts
 * collecting results for as long as the view exists. Item callbacks from the file adapter share
 * adapter.selectionMode, adapter.selectedItems and allItems to keep the header text, the
 * select-all checkbox and the action button in step. The binding and the adapter must exist before
 * any selection method runs.
 */
package com.brarofen.photo.calbriapps.ui.single_recovery.files

import viewbinding.DialogRecoveryOptionsBinding

import app.dialogs.ActionClickListener

import app.recovery.lambdas.BaseFragment
import app.recovery.lambdas.ClickListener
import app.recovery.lambdas.DismissListener
import app.recovery.lambdas.ObserverFunctionAdapter

import app.shimmer.ShimmerAdapter

import app.datascan.collectors.RecoveredFilesObserver

import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.DismissDialogAction

import android.annotation.SuppressLint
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import viewbinding.DialogScanAgainBinding
import viewbinding.FragmentImagesRecoveryBinding
import viewbinding.SortDialogBinding

import app.util2.Helpers
import androidx.navigation.NavOptions

import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton

import app.scanprogress.OnItemActionListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import recovery.files.ui.FilesFlowCollector
import recovery.files.ui.RecoveryActions
import recovery.files.ui.RecoveryResultHandler

import unnamed.FileListAdapter

import app.model.FileAttributes
import app.util.RecoveryUtils
import logging.AppLogger
import colors.ColorResolver
import app.util2.setWindowBackgroundColor
import app.util2.setupDialog
import androidx.viewbinding.ViewBindings
import androidx.core.os.bundleOf

/**
 * The 1 passed to BaseFragment and the codes passed to the helper listeners select behaviour held
 * in those classes.
 */
class DocumentsRecovery : BaseFragment(1), OnItemActionListener {
    val viewModel: DataScanningViewModel by viewModels()
    lateinit var binding: FragmentImagesRecoveryBinding
    lateinit var adapter: FileListAdapter
    lateinit var shimmerAdapter: ShimmerAdapter
    lateinit var backPressedCallback: BackPressedCallback
    var bindingSheet: SortDialogBinding? = null
    var progressDialog: Dialog? = null
    var optionsDialog: Dialog? = null
    /**
     * Compared by size with adapter.selectedItems to decide whether every item is selected.
     */
    var allItems = arrayListOf<FileAttributes>()
    /**
     * Pops this screen, inclusive, off the back stack when used for navigation.
     */
    val navOptions: NavOptions = NavOptions.Builder().setPopUpTo(R.id.documentsRecovery, true).build()

    var fromSortSheet = false

    // Shows the empty view and hides the list area and sort icon, or the other way round
    fun showEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            AppHelpers.show(binding.noDataLayout)
            AppHelpers.hide(binding.dataLayout)
            AppHelpers.hide(binding.footerContainer)
        } else {
            AppHelpers.hide(binding.noDataLayout)
            AppHelpers.show(binding.dataLayout)
            AppHelpers.show(binding.footerContainer)
        }
    }

    /**
     * Hides the list and disables select-all until results arrive. The observer runs on the IO
     * dispatcher in the view model's scope, so it is tied to the view model and not to this view.
     */
    fun startScan() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)
        viewModel.viewModelScope.launch(Dispatchers.IO) { RecoveredFilesObserver(viewModel).observe() }
    }

    /**
     * Read from the adapter on each access, so it throws until onViewCreated has created the
     * adapter.
     */
    val isSelectionMode get() = adapter.selectionMode


    /**
     * Clears the adapter's selection and puts the header, checkbox and action button back to their
     * non-selection state.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetSelection() {
        adapter.clearSelection()
        updateSelectionUi(false)
        binding.checkBox.isChecked = false
        binding.captionText.text = getString(R.string.found_files_header)
        binding.titleText.text = getString(R.string.select_all_files)

    }

    /**
     * Highlights one sort button and clears the rest; null buttons are skipped.
     */
    fun selectSortOption(
        context: Context,
        selectedButton: TextView?,
        vararg otherButtons: TextView?
    ) {
        AppLogger.log(
            this,
            "sortdebug_selectOption ==" + ("selectedButton" + selectedButton) + "........otherButtons ==" + otherButtons
        )
        selectedButton?.setTextColor(ColorResolver.resolve(context, R.color.colorOnSurface))
        selectedButton?.isSelected = true
        otherButtons.forEach {
            it?.setTextColor(ColorResolver.resolve(context, R.color.header_selected))
            it?.isSelected = false
        }
    }


    @SuppressLint("SetTextI18n")
    fun updateSelectionUi(isSelectionMode: Boolean) {
        if (isSelectionMode) {
            AppHelpers.disable(binding.footerContainer)
            val selectionColor = ColorResolver.resolve(requireContext(), R.color.header_selected)
            binding.captionText.setTextColor(selectionColor)
            AppHelpers.hide(binding.subtitleText)
            (binding.actionButton as MaterialButton).text = getString(R.string.recover)
            (binding.actionButton as MaterialButton).setIconResource(R.drawable.baseline_restore_page_24)
        } else {
            AppHelpers.enable(binding.footerContainer)
            val defaultColor = ColorResolver.resolve(requireContext(), R.color.header_normal)
            binding.captionText.setTextColor(defaultColor)
            (binding.actionButton as MaterialButton).text = getString(R.string.all_deleted)
            (binding.actionButton as MaterialButton).setIconResource(R.drawable.ic_all_files)
            AppHelpers.show(binding.subtitleText)
        }
    }

    /**
     * Clears earlier results, then starts one scan per folder type, in list order, before building
     * the dialog.
     */
    fun showOptionsDialog() {
        if (activity == null) return

        viewModel.clearResults()
        listOf("Images", "Videos", "Documents", "Audios").forEach {
            viewModel.startScanning(RecoveryUtils.getRecoveryFolder(it))
        }

        val dialogBinding = DialogRecoveryOptionsBinding.inflate(layoutInflater)
        optionsDialog = Dialog(requireContext(), R.style.RecoveryProgressDialog).apply {
            setContentView(dialogBinding.root)
            setCancelable(true)
            window?.let { Helpers.setWindowBackgroundColor(0, it) }
            // Only shown while the fragment is visible and attached, so the dialog is built but
            // not shown otherwise.
            if (isVisible && !isDetached) {
                show()
            }
        }

        // When the count is 0 the first option is hidden; a null count does not equal 0, so the
        // option stays visible.
        val count = viewModel.fileCount.value

        count.let {
            if (it == 0) {
                AppHelpers.hide(dialogBinding.firstOption)
            }

        }

        // The first option stays on this screen; the second opens the recovered files.
        RecoveryUtils.setDebouncedClickListener(dialogBinding.firstOption, RecoveryActions(this, 6))
        RecoveryUtils.setDebouncedClickListener(dialogBinding.secondOption, RecoveryActions(this, 7))

        optionsDialog?.setOnDismissListener(DismissListener(1))
    }



    /**
     * Returns at once when the fragment has no activity, since requireContext would throw there.
     */
    fun showInfoDialog() {
        if (activity == null) {
            return
        }
        val bindingInfo = DialogScanAgainBinding.inflate(layoutInflater)
        val dialog =
            Dialog(requireContext(), R.style.RecoveryProgressDialog)
        // Any non-null result of setupDialog gets its background colour set.
        Helpers.setupDialog(dialog, bindingInfo.root, true)
            ?.also { Helpers.setWindowBackgroundColor(0, it) }


        if (isVisible && !isDetached) {
            dialog.show()
        }
        RecoveryUtils.setDebouncedClickListener(bindingInfo.primaryButton, DismissDialogAction(dialog, 5))
        RecoveryUtils.setDebouncedClickListener(bindingInfo.secondaryButton, ActionClickListener(dialog, this, 3))
    }

    /**
     * Displays the selected item count.
     */
    fun updateSelectedCount() {
        binding.captionText.text =
            getString(R.string.selected_prefix) + " (${adapter.selectedItems.size})"
    }


    /**
     * Called after the adapter has toggled the item, so updateSelectionUi sees the current
     * selection mode.
     */
    override fun onItemSelected(position: Int, item: FileAttributes) {
        updateSelectionUi(isSelectionMode)
        val arguments = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromScanScreen" to true

        )
        if (!isSelectionMode) {
            // Navigates only while this screen is still the current destination, so a tap arriving
            // after navigation has started does not navigate again from another destination.
            if (AppHelpers.isCurrentDestination(this, R.id.documentsRecovery))
                AppHelpers.navigate(this, R.id.action_to_fileViewFragment, arguments, null, 12)
        } else {
            updateSelectedCount()
        }
        // With 5 items and 5 selected, the title becomes the unselect text and the checkbox is
        // checked; with 4 selected, both revert.
        if (adapter.selectedItems.size == allItems.size) {
            binding.titleText.text = getString(R.string.unselect_all_files)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_all_files)
            binding.checkBox.isChecked = false
        }
        // When the last item is deselected, selection mode ends and the whole list is rebound.
        // With an empty list, both sizes are 0, so the branch above first checks the box and this
        // reset then unchecks it.
        if (adapter.selectedItems.size == 0) {


            resetSelection()
            if (adapter.selectedItems.isEmpty()) {
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemPreview(position: Int, item: FileAttributes, view: ImageFilterView) {

        AppLogger.loadImage(item, view)

    }

    /**
     * Like onItemSelected but never navigates, and does not leave selection mode when nothing is
     * selected.
     */
    override fun onItemLongClick(item: FileAttributes,) {

        updateSelectionUi(isSelectionMode)
        AppLogger.log(this, "recoverydebugpathlong===" + item.filePath)
        if (isSelectionMode) updateSelectedCount()


        if (adapter.selectedItems.size == allItems.size) {
            binding.titleText.text = getString(R.string.unselect_all_files)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_all_files)
            binding.checkBox.isChecked = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Page transition played when this fragment enters.
        enterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.page_enter)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent; the root is returned as the fragment's view.
        val view = layoutInflater.inflate(R.layout.fragment_documents_recovery, null, false)

        // Looks up a child view that the layout must contain
        fun requireChild(id: Int): View = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        val backButton = requireChild(R.id.backButton) as FrameLayout
        // Views whose results are not kept are looked up only to check that they exist and have
        // the expected type; a wrong type throws ClassCastException.
        requireChild(R.id.emptyTitle) as TextView
        requireChild(R.id.emptyText) as TextView
        val headerLayout = requireChild(R.id.headerLayout) as ConstraintLayout
        val emptyLayout = requireChild(R.id.emptyLayout) as LinearLayout
        val recoverButton = requireChild(R.id.recoverButton) as MaterialButton
        val recoveryLayout = requireChild(R.id.recoveryLayout) as CardView
        val recoveryRv = requireChild(R.id.recoveryRv) as RecyclerView
        val scanAgainButton = requireChild(R.id.scanAgainButton) as Button
        requireChild(R.id.countLayout) as ConstraintLayout
        requireChild(R.id.toolbarTitle) as TextView
        requireChild(R.id.toolbar) as ConstraintLayout
        val selectAllCheckBox = requireChild(R.id.selectAllCheckBox) as CheckBox
        val selectAllText = requireChild(R.id.selectAllText) as TextView
        val selectionBar = requireChild(R.id.selectionBar) as ConstraintLayout
        val shimmerLayout = requireChild(R.id.shimmerLayout) as ShimmerFrameLayout
        val shimmerRecyclerView = requireChild(R.id.shimmerRecyclerView) as RecyclerView
        val sortIcon = requireChild(R.id.sortIcon) as FrameLayout
        val totalFoundCount = requireChild(R.id.totalFoundCount) as TextView
        val headerTitle = requireChild(R.id.headerTitle) as TextView

        // The root must be a ConstraintLayout for the binding constructor.
        val root = view as ConstraintLayout
        binding = FragmentImagesRecoveryBinding(
            root, backButton, headerLayout, emptyLayout,
            recoverButton, recoveryLayout, recoveryRv, scanAgainButton, selectAllCheckBox,
            selectAllText, selectionBar, shimmerLayout, shimmerRecyclerView, sortIcon,
            totalFoundCount, headerTitle
        )
        return root
    }



    override fun onPause() {
        // Removed on pause and added again on resume, so at most one callback from this fragment
        // is registered; the check avoids touching the lateinit field before the first onResume.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Registered with the view's lifecycle owner, so it is also removed when the view is
        // destroyed.
        backPressedCallback = BackPressedCallback(this, 3)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->

            val cellHeight =
                activity.resources.getDimensionPixelSize(R.dimen.list_cell_height).toFloat()
            val displayMetrics = activity.resources.displayMetrics
            // Three placeholders per screen-height's worth of rows, minus three: a 2000 px screen
            // with 100 px cells gives 20 * 3 - 3 = 57.
            val placeholderCount = (displayMetrics.heightPixels / cellHeight).toInt() * 3 - 3

            shimmerAdapter = ShimmerAdapter(placeholderCount, "documents")

            // Layout managers are set only when the layout did not set one.
            if (binding.listView.layoutManager == null) {
                binding.listView.layoutManager =
                    LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            }
            binding.listView.adapter = shimmerAdapter
            // Created before startScan and before any click handler runs, since the selection code
            // reads it.
            adapter = FileListAdapter(activity, this, 1)

            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager =
                    LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            }
            binding.recyclerView.adapter = adapter
            startScan()
        }

        RecoveryUtils.setDebouncedClickListener(binding.headerLayout, RecoveryActions(this, 0))
        // Main button: recovers the selection, or shows the info dialog outside selection mode
        RecoveryUtils.setDebouncedClickListener(binding.actionButton, RecoveryActions(this, 3))
        RecoveryUtils.setDebouncedClickListener(binding.frameLayout, RecoveryActions(this, 2))

        // Info button
        RecoveryUtils.setDebouncedClickListener(binding.button, RecoveryActions(this, 1))


        // A plain click listener, unlike the debounced handlers around it.
        binding.checkBox.setOnClickListener(ClickListener(this, 1))

        RecoveryUtils.setDebouncedClickListener(binding.footerContainer, RecoveryActions(this, 4))


        // Launched in the view's lifecycle scope, so collection stops when the view is destroyed
        // and restarts with a new view.
        viewLifecycleOwner.lifecycleScope.launch { FilesFlowCollector(this@DocumentsRecovery).collect(this) }



        // Sort results reach the handler only while the view's lifecycle is active.
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, ObserverFunctionAdapter(RecoveryResultHandler(this, 0), 3))
        // Opens the options dialog on view creation only while the flag is still set.
        // Posted to run once the view is attached; until then the fragment is not visible and
        // the dialog would not show.
        if (RecoveryUtils.shouldShowOptions) view.post {
            showOptionsDialog()
        }
    }
}
