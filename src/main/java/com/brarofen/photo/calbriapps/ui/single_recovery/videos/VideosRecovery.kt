/*
 * Shows the videos found by a scan in a three-column grid and lets the user pick files, preview
 * one, or open recovery and info dialogs. onCreateView binds the layout by hand, and onViewCreated
 * builds the FileListAdapter and a shimmer placeholder list, then calls startScan. startScan runs
 * RecoveredVideosObserver on the view model's scope, and a collector on the view's lifecycle scope
 * runs collectRestoreResults. Selection state lives in the adapter, and the item callbacks compare
 * the selected count with allItems to drive the select-all checkbox and header texts. The back
 * handler is added in onResume and removed in onPause, and binding must be set before any other
 * method runs.
 */
package com.brarofen.photo.calbriapps.ui.single_recovery.videos

import com.brarofen.photo.calbriapps.R
import dorvetor.VideosRecoveryAction
import dorvetor.collectRestoreResults
import dorvetor.VideosRecoveryResultHandler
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
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.recovery.lambdas.BaseFragment
import app.recovery.lambdas.ClickListener
import app.recovery.lambdas.DismissListener
import app.recovery.lambdas.ObserverFunctionAdapter
import viewbinding.DialogScanAgainBinding
import viewbinding.SortDialogBinding
import viewbinding.FragmentImagesRecoveryBinding
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.DismissDialogAction
import colors.ColorResolver
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import androidx.navigation.NavOptions
import viewbinding.DialogRecoveryOptionsBinding
import app.util2.Helpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.dialogs.ActionClickListener
import logging.AppLogger
import app.model.FileAttributes
import app.shimmer.ShimmerAdapter
import app.datascan.collectors.RecoveredVideosObserver
import app.scanprogress.OnItemActionListener
import unnamed.FileListAdapter
import app.util.RecoveryUtils
import androidx.viewbinding.ViewBindings

/**
 * Passes itself to FileListAdapter as the OnItemActionListener, so the adapter calls the three
 * item callbacks below.
 */
class VideosRecovery : BaseFragment(3), OnItemActionListener {

    /**
     * Set only in onCreateView. Every method here reads it, so using any of them before the view
     * exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentImagesRecoveryBinding
    /**
     * Assigned in onViewCreated only when activity is non-null. isSelectionMode, resetSelection
     * and the item callbacks all need it set.
     */
    lateinit var adapter: FileListAdapter
    /**
     * Replaced with a new instance on every resume, so onPause checks isInitialized before
     * touching it.
     */
    lateinit var backPressedCallback: BackPressedCallback
    var bindingSheet: SortDialogBinding? = null
    /**
     * Holds only the latest options dialog, and each showOptionsDialog call overwrites it.
     */
    var optionsDialog: Dialog? = null
    var loadingDialog: Dialog? = null
    var fromSortSheet = false
    /**
     * Selection is counted as "all selected" by comparing sizes with this list, not item by item.
     * With an empty list and nothing selected, 0 equals 0, so the checkbox is ticked first.
     */
    var allItems: ArrayList<FileAttributes> = arrayListOf()

    /**
     * Scoped to this fragment, so the scan state survives view recreation but not removal of the
     * fragment.
     */
    val viewModel: DataScanningViewModel by viewModels()

    /**
     * Pops the back stack up to and including videosRecovery, so navigating with these options
     * leaves this screen off the stack.
     */
    val navOptions: NavOptions = NavOptions.Builder()
        .setPopUpTo(R.id.videosRecovery, true)
        .build()

    /**
     * Switches the UI to the loading state before the scan starts: shimmer on, list hidden,
     * select-all disabled. The observer runs on viewModelScope with Dispatchers.IO, so it outlives
     * the view, and each call launches another one.
     */
    fun startScan() {
        AppHelpers.show(binding.shimmerContainer)
        binding.shimmerContainer.startShimmer()
        AppHelpers.hide(binding.fileListView)
        AppHelpers.disable(binding.selectAllCheckBox)
        viewModel.viewModelScope.launch(Dispatchers.IO) { RecoveredVideosObserver(viewModel).observe() }
    }

    /**
     * Returns the header to its non-selection look and the default texts, with the checkbox
     * unticked. It does not itself set adapter.selectionMode, which onItemPreview clears
     * afterwards.
     */
    fun resetSelection() {
        adapter.clearSelection()
        updateSelectionUi(false)
        binding.selectAllCheckBox.isChecked = false
        binding.recoverFoundInfo.text = getString(R.string.found_files_header)
        binding.scanInfoText.text = getString(R.string.select_all_files)
    }

    fun isSelectionMode(): Boolean {
        return adapter.selectionMode
    }

    /**
     * Marks one button as chosen and the rest as not, skipping any null entry. For example,
     * selectOption(ctx, a, b, c) colours a with colorOnSurface and sets its isSelected, while b
     * and c get header_selected and isSelected false.
     */
    fun selectOption(context: Context, selectedButton: TextView?, vararg otherButtons: TextView?) {
        AppLogger.log(
            this,
            "sortdebug_selectOption ==selectedButton$selectedButton........otherButtons ==$otherButtons"
        )
        selectedButton?.setTextColor(ColorResolver.resolve(context, R.color.colorOnSurface))
        selectedButton?.isSelected = true
        for (button in otherButtons) {
            button?.setTextColor(ColorResolver.resolve(context, R.color.header_selected))
            button?.isSelected = false
        }
    }

    /**
     * With true, the sort icon is disabled, the found count is hidden and the main button becomes
     * the recover action. With false, all of that is reversed and the recovery panel is hidden if
     * it was showing.
     */
    fun updateSelectionUi(selectionMode: Boolean) {
        if (selectionMode) {
            AppHelpers.disable(binding.sortIcon)
            binding.recoverFoundInfo.setTextColor(ColorResolver.resolve(requireContext(), R.color.header_selected))
            AppHelpers.hide(binding.totalFoundCount)
            binding.viewRecoverBtn.text = getString(R.string.recover)
            binding.viewRecoverBtn.setIconResource(R.drawable.baseline_restore_page_24)
        } else {
            binding.viewRecoverBtn.text = getString(R.string.all_deleted)
            binding.viewRecoverBtn.setIconResource(R.drawable.ic_all_files)
            AppHelpers.enable(binding.sortIcon)
            binding.recoverFoundInfo.setTextColor(ColorResolver.resolve(requireContext(), R.color.header_normal))
            if (binding.recoveryLayout.visibility == View.VISIBLE) {
                AppHelpers.hide(binding.recoveryLayout)
            }
            AppHelpers.show(binding.totalFoundCount)
        }
    }

    /**
     * Does nothing without an activity. Otherwise it restarts scanning in the four recovery
     * folders, then builds and wires the options dialog.
     */
    fun showOptionsDialog() {
        if (activity != null) {
            viewModel.clearResults()
            // A request is made for all four categories, not just videos. clearResults has to run
            // before them.
            for (category in listOf("Images", "Videos", "Documents", "Audios")) {
                viewModel.startScanning(RecoveryUtils.getRecoveryFolder(category))
            }
            val dialogBinding = DialogRecoveryOptionsBinding.inflate(layoutInflater)
            optionsDialog = Dialog(requireContext(), R.style.RecoveryProgressDialog).apply {
                setContentView(dialogBinding.root)
            }
            optionsDialog?.setCancelable(true)
            optionsDialog?.window?.let { Helpers.setWindowBackgroundColor(0, it) }

            // The dialog is built and its listeners are set even when it is not shown. It is shown
            // only while the fragment is visible and attached.
            if (isVisible && !isDetached) optionsDialog?.show()

            // Read once, right after scanning is requested, so it holds whatever count the view
            // model has at this moment.
            val videoCount = viewModel.videoCount.value
            val firstOption = dialogBinding.firstOption
            // With no videos counted, the first option is passed to AppHelpers.F.
            if (videoCount == 0) {
                AppHelpers.hide(firstOption)
            }
            RecoveryUtils.setDebouncedClickListener(firstOption, VideosRecoveryAction(this, 6))
            RecoveryUtils.setDebouncedClickListener(dialogBinding.secondOption, VideosRecoveryAction(this, 7))

            optionsDialog?.setOnDismissListener(DismissListener(3))
        }
    }

    /**
     * Rebuilds the header from the adapter's current selection. For example, with 4 items selected
     * it reads the selected_prefix string followed by "(4)".
     */
    fun updateSelectedCount() {
        binding.recoverFoundInfo.text =
            "${getString(R.string.selected_prefix)} (${adapter.getSelectedItems().size})"
    }

    /**
     * Only logs the item. Selection changes are handled through onItemPreview and onItemLongClick.
     */
    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(item)
    }

    /**
     * Handles a tap on an item. The header is refreshed from the adapter's current mode first.
     * Outside selection mode the tap opens the preview, and inside it the selected count is
     * updated. The select-all state is then synced, and an empty selection ends selection mode.
     */
    override fun onItemPreview(position: Int, item: FileAttributes, view: ImageFilterView) {
        val path = item.filePath
        AppLogger.log(this, "recoverydebugpath===$path")
        updateSelectionUi(isSelectionMode())
        // Keys read by the preview destination. fromScanScreen marks that the preview was opened
        // from this screen.
        val extras = bundleOf(
            "itemPath" to path,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "videoTime" to item.videoDuration,
            "fromScanScreen" to true
        )

        if (!isSelectionMode()) {
            // Navigates only while this screen is still the current destination, so a second quick
            // tap cannot navigate from a screen that is already leaving.
            if (AppHelpers.isCurrentDestination(this, R.id.videosRecovery)) {
                AppHelpers.navigate(this, R.id.action_videosRecovery_to_videoPreview, extras, null, 12)
            }
        } else {
            updateSelectedCount()
        }
        // Keeps the checkbox and its label in step with the selection. For example, with 10 items
        // and 10 selected it ticks the box and shows the unselect text, while 9 of 10 unticks it.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.scanInfoText.text = getString(R.string.unselect_all_files)
            binding.selectAllCheckBox.isChecked = true
        } else {
            binding.scanInfoText.text = getString(R.string.select_all_files)
            binding.selectAllCheckBox.isChecked = false
        }
        // When the last item is deselected, the header is reset, and then selectionMode is turned
        // off with a full redraw so every cell drops its selection look.
        if (adapter.getSelectedItems().size == 0) {
            resetSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Same header and select-all syncing as onItemPreview, but without navigation and without
     * leaving selection mode.
     */
    override fun onItemLongClick(item: FileAttributes) {
        updateSelectionUi(isSelectionMode())
        AppLogger.log(this, "recoverydebugpathlong===${item.filePath}")
        if (isSelectionMode()) {
            updateSelectedCount()
        }

        if (adapter.getSelectedItems().size == allItems.size) {
            binding.scanInfoText.text = getString(R.string.unselect_all_files)
            binding.selectAllCheckBox.isChecked = true
        } else {
            binding.scanInfoText.text = getString(R.string.select_all_files)
            binding.selectAllCheckBox.isChecked = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page_enter transition plays whenever this fragment enters.
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.page_enter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so container is not used here.
        val view = layoutInflater.inflate(R.layout.fragment_videos_recovery, null, false)
        // Bind the layout by hand; the first view that is missing is reported
        var missingId = R.id.backButton
        run {
            // Some lookups below keep no reference and only check that the view exists. A missing
            // one still aborts binding.
            val backButton = ViewBindings.findChildViewById(view, R.id.backButton) as FrameLayout? ?: return@run
            missingId = R.id.emptyTitle
            ViewBindings.findChildViewById(view, R.id.emptyTitle) as TextView? ?: return@run
            missingId = R.id.emptyText
            ViewBindings.findChildViewById(view, R.id.emptyText) as TextView? ?: return@run
            missingId = R.id.headerLayout
            val headerLayout = ViewBindings.findChildViewById(view, R.id.headerLayout) as ConstraintLayout? ?: return@run
            missingId = R.id.emptyLayout
            val emptyLayout = ViewBindings.findChildViewById(view, R.id.emptyLayout) as LinearLayout? ?: return@run
            missingId = R.id.recoverButton
            val recoverButton = ViewBindings.findChildViewById(view, R.id.recoverButton) as MaterialButton? ?: return@run
            missingId = R.id.recoveryLayout
            val recoveryLayout = ViewBindings.findChildViewById(view, R.id.recoveryLayout) as CardView? ?: return@run
            missingId = R.id.recoveryRv
            val recoveryRv = ViewBindings.findChildViewById(view, R.id.recoveryRv) as RecyclerView? ?: return@run
            missingId = R.id.scanAgainButton
            val scanAgainButton = ViewBindings.findChildViewById(view, R.id.scanAgainButton) as Button? ?: return@run
            missingId = R.id.countLayout
            ViewBindings.findChildViewById(view, R.id.countLayout) as ConstraintLayout? ?: return@run
            missingId = R.id.toolbarTitle
            ViewBindings.findChildViewById(view, R.id.toolbarTitle) as TextView? ?: return@run
            missingId = R.id.toolbar
            ViewBindings.findChildViewById(view, R.id.toolbar) as ConstraintLayout? ?: return@run
            missingId = R.id.selectAllCheckBox
            val selectAllCheckBox = ViewBindings.findChildViewById(view, R.id.selectAllCheckBox) as CheckBox? ?: return@run
            missingId = R.id.selectAllText
            val selectAllText = ViewBindings.findChildViewById(view, R.id.selectAllText) as TextView? ?: return@run
            missingId = R.id.selectionBar
            val selectionBar = ViewBindings.findChildViewById(view, R.id.selectionBar) as ConstraintLayout? ?: return@run
            missingId = R.id.shimmerLayout
            val shimmerLayout = ViewBindings.findChildViewById(view, R.id.shimmerLayout) as ShimmerFrameLayout? ?: return@run
            missingId = R.id.shimmerRecyclerView
            val shimmerRecyclerView = ViewBindings.findChildViewById(view, R.id.shimmerRecyclerView) as RecyclerView? ?: return@run
            missingId = R.id.sortIcon
            val sortIcon = ViewBindings.findChildViewById(view, R.id.sortIcon) as FrameLayout? ?: return@run
            missingId = R.id.totalFoundCount
            val totalFoundCount = ViewBindings.findChildViewById(view, R.id.totalFoundCount) as TextView? ?: return@run
            missingId = R.id.headerTitle
            val headerTitle = ViewBindings.findChildViewById(view, R.id.headerTitle) as TextView? ?: return@run
            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            binding = FragmentImagesRecoveryBinding(
                root, backButton, headerLayout, emptyLayout,
                recoverButton, recoveryLayout, recoveryRv, scanAgainButton, selectAllCheckBox,
                selectAllText, selectionBar, shimmerLayout, shimmerRecyclerView, sortIcon,
                totalFoundCount, headerTitle
            )
            // Returns from onCreateView on success, so the throw below is reached only when a
            // lookup failed.
            return root
        }
        // Reports the resource name of the first missing view, for example the name of headerTitle
        // if only that view is absent.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Disables and removes the callback before super.onPause, so back presses are not sent to this
     * screen while it is paused.
     */
    override fun onPause() {
        if (this::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A new callback is added on each resume. It is tied to viewLifecycleOwner, so it is also
        // dropped when the view is destroyed.
        backPressedCallback = BackPressedCallback(this, 5)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.activity?.let {
            // The adapter, placeholder list and scan start are set up only when an activity is
            // attached. The click listeners below are set in every case.
            adapter = FileListAdapter(it, this, 3)
            // Enough placeholder cells to fill the screen height, three per row
            val itemHeight = it.resources.getDimensionPixelSize(R.dimen.list_cell_height)
            val availableItemCount = ((it.resources.displayMetrics.heightPixels.toFloat() / itemHeight)).toInt()
            // One row of three is subtracted from the count. For example, a 2000-px screen with
            // 200-px cells gives 10 rows, so 10 × 3 − 3 = 27 placeholders.
            val placeholderCount = (availableItemCount * 3) - 3
            val placeholderAdapter =
                ShimmerAdapter(placeholderCount, "videos")
            binding.loadingList.adapter = placeholderAdapter
            // Set up the layout manager
            if (binding.fileListView.layoutManager == null) {
                val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                binding.fileListView.layoutManager = layoutManager
            }
            binding.fileListView.adapter = adapter
            startScan()
        }
        RecoveryUtils.setDebouncedClickListener(binding.btnBack, VideosRecoveryAction(this, 0))
        RecoveryUtils.setDebouncedClickListener(binding.btnDone, VideosRecoveryAction(this, 1))
        RecoveryUtils.setDebouncedClickListener(binding.btnInfo, VideosRecoveryAction(this, 2))
        RecoveryUtils.setDebouncedClickListener(binding.viewRecoverBtn, VideosRecoveryAction(this, 3))
        binding.selectAllCheckBox.setOnClickListener(ClickListener(this, 3))
        RecoveryUtils.setDebouncedClickListener(binding.sortIcon, VideosRecoveryAction(this, 4))

        // Registered on viewLifecycleOwner, so the observer stops when the view is destroyed and
        // is registered again for a new view.
        viewModel.isListOrderSameAfterSort.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(VideosRecoveryResultHandler(this, 0), 2)
        )

        // The view's lifecycleScope, not the fragment's, so this collector ends with the view and a
        // recreated view starts the only one.
        viewLifecycleOwner.lifecycleScope.launch { collectRestoreResults(this@VideosRecovery) }

        // Posted to run once the view is attached; until then the fragment is not visible and
        // the dialog would not show.
        if (RecoveryUtils.shouldShowOptions) view.post {
            showOptionsDialog()
        }
    }

    /**
     * With true, the scanning container is shown and the top menu and sort icon are hidden. With
     * false, the reverse happens.
     */
    fun showEmptyState(isEmpty: Boolean) {
            with(binding) {
                if (isEmpty) {
                    AppHelpers.show(scanningLayoutContainer)
                    AppHelpers.hide(topMenuButtons)
                    AppHelpers.hide(sortIcon)
                } else {
                    AppHelpers.hide(scanningLayoutContainer)
                    AppHelpers.show(topMenuButtons)
                    AppHelpers.show(sortIcon)
                }
            }
        }

    /**
     * Builds a new dialog on each call without keeping a reference, so after this returns only the
     * dialog's own buttons can close it.
     */
    fun showInfoDialog() {
            if (activity != null) {
                val infoBinding = DialogScanAgainBinding.inflateBanner(layoutInflater)
                val dialog = Dialog(requireContext(), R.style.RecoveryProgressDialog)
                val window = Helpers.setupDialog(dialog, infoBinding.root, true)
                if (window != null) {
                    Helpers.setWindowBackgroundColor(0, window)
                }
                // Shown only while visible and attached, as with the options dialog.
                if (isVisible && !isDetached) dialog.show()
                RecoveryUtils.setDebouncedClickListener(infoBinding.btnCancel, DismissDialogAction(dialog, 9))
                RecoveryUtils.setDebouncedClickListener(infoBinding.btnAction, ActionClickListener(dialog, this, 7))
            }
        }
    }
