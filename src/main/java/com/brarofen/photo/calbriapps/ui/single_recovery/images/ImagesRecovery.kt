/*
 * Fragment that lists recoverable images in a three-column staggered grid, showing shimmer
 * placeholders while a scan runs and letting the user multi-select items, sort, and open dialogs.
 * onViewCreated builds the adapter, starts the view-model scan and launches a collecting job on
 * the view's lifecycle scope. The adapter calls back through OnItemActionListener, and those
 * callbacks keep the caption, select-all checkbox and action button in step with
 * adapter.selectedItems. The back-press callback is added in onResume and removed in onPause, so
 * it is only registered while the fragment is resumed.
 */
package com.brarofen.photo.calbriapps.ui.single_recovery.images

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.DismissDialogAction
import app.recovery.collectors.ImagesRecoveryAction
import app.recovery.collectors.ImagesRecoveryCallback
import app.recovery.collectors.ImagesScanCollectJob
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import app.datascan.collectors.RecoveredImagesObserver
import viewbinding.DialogRecoveryOptionsBinding
import app.dialogs.ActionClickListener
import app.util2.Helpers
import app.model.FileAttributes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.recovery.lambdas.BaseFragment
import app.recovery.lambdas.ClickListener
import app.recovery.lambdas.DismissListener
import app.recovery.lambdas.ObserverFunctionAdapter
import logging.AppLogger
import app.scanprogress.OnItemActionListener
import app.shimmer.ShimmerAdapter
import unnamed.FileListAdapter
import app.util.RecoveryUtils
import viewbinding.DialogScanAgainBinding
import viewbinding.FragmentImagesRecoveryBinding
import viewbinding.SortDialogBinding
import com.google.android.material.button.MaterialButton
import app.recovery.collectors.ImagesFlowObserver
import viewbinding.TextsBinding

class ImagesRecovery : BaseFragment(2), OnItemActionListener {
    lateinit var binding: FragmentImagesRecoveryBinding
    var bindingSheet: SortDialogBinding? = null
    lateinit var adapter: FileListAdapter  // grid adapter
    /**
     * The size of this list is the total that the selection count is compared against when the
     * header switches between Select all and Deselect all.
     */
    var allItems: ArrayList<FileAttributes> = ArrayList()

    /**
     * Pops up to and including this screen's destination, so any navigation that uses these
     * options removes this screen from the back stack.
     */
    val navOptions: NavOptions = NavOptions.Builder()
        .setPopUpTo(R.id.imagesRecovery, true)
        .build()

    val viewModel: DataScanningViewModel by viewModels()
    var recoveryDialog: Dialog? = null
    var optionsDialog: Dialog? = null
    var fromSortSheet = false
    lateinit var backPressedCallback: BackPressedCallback
    /**
     * The enter transition is set in onCreate so that it is already in place before the view is
     * created and enters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition =
            TransitionInflater.from(requireContext())
                .inflateTransition(R.transition.images_enter)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no container; the fragment manager
        // attaches the returned root.
        binding = FragmentImagesRecoveryBinding.inflate(layoutInflater)
        return binding.root
    }


    override fun onPause() {
        // The isInitialized check guards lateinit access, because reading the field before any
        // onResume would throw.
        if (this::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A new callback is made on each resume, which pairs with its removal in onPause; being
        // tied to viewLifecycleOwner, it is also dropped when the view is destroyed.
        backPressedCallback = BackPressedCallback(this, 4)
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // grid adapter setup for images
        activity?.let { act ->
            adapter = FileListAdapter(act, this, 2)
            val itemSize = act.resources.getDimensionPixelSize(R.dimen.grid_item_size)
            val metrics = act.resources.displayMetrics
            // Fills about three screens' worth of rows across three columns, less one row. For
            // example, heightPixels 2400 and itemSize 300 give 8 rows, so 8 × 3 − 3 = 21
            // placeholders.
            val placeholderCount = (metrics.heightPixels / itemSize.toFloat()).toInt() * 3 - 3
            binding.listView.adapter = ShimmerAdapter(placeholderCount, "images")
            // The layout manager is set only when none exists, so one already attached is kept.
            if (binding.recyclerView.layoutManager == null) {
                val grid = StaggeredGridLayoutManager(
                    3,
                    StaggeredGridLayoutManager.VERTICAL
                )
                binding.recyclerView.layoutManager = grid
            }
            binding.recyclerView.adapter = adapter
            // The scan starts only inside this block, that is, only when the fragment has an
            // activity and the adapter has just been created.
            startScan()
        }

        // Each clickable view gets a debounced action whose integer picks the action; the
        // select-all checkbox uses a plain ClickListener instead.
        RecoveryUtils.setDebouncedClickListener(binding.headerLayout, ImagesRecoveryAction(this, 0))
        RecoveryUtils.setDebouncedClickListener(
            binding.frameLayout,
            ImagesRecoveryAction(this, 1)
        )

        RecoveryUtils.setDebouncedClickListener(
            binding.actionButton,
            ImagesRecoveryAction(this, 2)
        )
        RecoveryUtils.setDebouncedClickListener(binding.button, ImagesRecoveryAction(this, 3))
        binding.checkBox.setOnClickListener(ClickListener(this, 2))
        RecoveryUtils.setDebouncedClickListener(
            binding.sortIcon,
            ImagesRecoveryAction(this, 4)
        )

        // observers
        viewModel.isListOrderSameAfterSort.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(
                ImagesRecoveryCallback(this, 0),
                1
            )
        )

        // Runs on the view's lifecycleScope, not the fragment's, on the IO dispatcher.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { ImagesScanCollectJob(this@ImagesRecovery).run(this) }

        // Posted to run once the view is attached; until then the fragment is not visible and
        // the dialog would not show.
        if (RecoveryUtils.shouldShowOptions) view.post {
            showOptionsDialog() // auto open options
        }
    }

    /**
     * Puts the screen into its loading state: the shimmer is shown and animating, the grid is
     * hidden and select-all is disabled. The observer is then launched on viewModelScope, which
     * outlives this view, unlike the job launched on the view's lifecycle scope in onViewCreated.
     */
    fun startScan() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)
        AppLogger.log(viewModel, "recoverableImagesSortedListDebug__viewmodelcalled")
        viewModel.viewModelScope.launch(Dispatchers.IO) { RecoveredImagesObserver(viewModel).observe(this) }
    }

    fun updateSelectedCount() {
        val count = adapter.selectedItems.size
        // Produces a caption such as "Selected images (3)" from the adapter's current selection
        // size.
        binding.captionText.text = "${getString(R.string.selected_images)} ($count)"
    }

    /**
     * Clears the adapter's selection and restores every header element to its non-selection state.
     */
    fun resetSelection() {
        adapter.clearSelection()
        updateSelectionUi(false)
        binding.checkBox.isChecked = false
        binding.captionText.text = getString(R.string.select_the_items_you_want_to_save)
        binding.titleText.text = getString(R.string.select_all)
    }

    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(item)
    }

    fun isSelectionMode(): Boolean = adapter.selectionMode

    /**
     * In normal mode a tap opens the preview with a shared-element transition; in selection mode
     * it only refreshes the count. In both cases it then resyncs the select-all state and leaves
     * selection mode once nothing is selected.
     */
    override fun onItemPreview(position: Int, item: FileAttributes, imageView: ImageFilterView) {
        val path = item.filePath
        AppLogger.log(this, "recoverydebugpath===${path}")
        updateSelectionUi(isSelectionMode())

        // The same transition name goes into the bundle and the shared-element extras, so the
        // preview can give its view the matching name.
        val transitionName = ViewCompat.getTransitionName(imageView).toString()
        val extras = FragmentNavigatorExtras(imageView to ViewCompat.getTransitionName(imageView).toString())

        val bundle = bundleOf(
            "itemPath" to path,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromScanScreen" to true,
            "transitionName" to transitionName
        )
        if (!isSelectionMode()) {
            // Navigation is skipped unless AppHelpers.isCurrentDestination reports this screen's
            // destination.
            if (AppHelpers.isCurrentDestination(this, R.id.imagesRecovery)) {
                AppHelpers.navigateWithExtras(
                    this,
                    R.id.action_to_previewSingleFragment, bundle,
                    null, extras
                )
            }
        } else {
            updateSelectedCount()
        }

        // Example: with 10 items and all 10 selected, the header reads Deselect all and the box is
        // checked. With 0 items and 0 selected the sizes are also equal, but the block below then
        // resets the header to Select all.
        if (adapter.selectedItems.size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }
        // When the last item is deselected, selection mode is turned off and the whole grid is
        // rebound so no item keeps its selected look.
        if (adapter.selectedItems.size == 0) {
            resetSelection()
            if (adapter.selectedItems.isEmpty()) {
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies the same header sync as onItemPreview, without any navigation.
     */
    override fun onItemLongClick(item: FileAttributes) {
        updateSelectionUi(isSelectionMode())
        AppLogger.log(this, "recoverydebugpathlong===${item.filePath}")
        if (isSelectionMode()) updateSelectedCount()
        if (adapter.selectedItems.size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }
    }

    /**
     * Highlights one sort button and resets the others; null entries on either side are skipped
     * through the safe calls.
     */
    fun selectSortOption(
        context: Context,
        selectedButton: TextView?,
        vararg otherButtons: TextView?
    ) {
        AppLogger.log(
            this,
            "sortdebug_selectOption ==selectedButton$selectedButton........otherButtons ==${otherButtons}"
        )
        selectedButton?.setTextColor(ContextCompat.getColor(context, R.color.colorOnSurface))
        selectedButton?.isSelected = true
        // Reset other buttons
        otherButtons.forEach {
            it?.setTextColor(ContextCompat.getColor(context, R.color.textPrimary))
            it?.isSelected = false
        }
    }


    /**
     * In selection mode, sorting is disabled, the found-count is hidden and the action button
     * becomes Recover. Otherwise the button shows All deleted and sorting and the count return.
     */
    fun updateSelectionUi(isSelectionMode: Boolean) {
        if (isSelectionMode) {
            AppHelpers.disable(binding.sortIcon)
            binding.captionText.setTextColor(ContextCompat.getColor(requireContext(), R.color.textPrimary))
            AppHelpers.hide(binding.totalFoundCount)
            binding.actionButton.text = getString(R.string.recover)
            (binding.actionButton as MaterialButton).setIconResource(R.drawable.baseline_restore_page_24)
        } else {
            binding.actionButton.text = getString(R.string.all_deleted)
            (binding.actionButton as MaterialButton).setIconResource(R.drawable.ic_all_files)
            AppHelpers.enable(binding.sortIcon)
            binding.captionText.setTextColor(ContextCompat.getColor(requireContext(), R.color.textSecondary))
            AppHelpers.show(binding.totalFoundCount)
        }
    }

    /**
     * Works on the fragment passed in rather than on this. The dialog is shown only while that
     * fragment is visible and not detached.
     */
    fun showInfoDialog(fragment: ImagesRecovery) {
        fragment.activity?.let {
            val dialogBinding = DialogScanAgainBinding.inflate(fragment.layoutInflater)

            val dialog = Dialog(fragment.requireContext(), R.style.CustomCardDialog).apply {
                // The transparent window background is applied only when setupDialog returns a
                // non-null value.
                Helpers.setupDialog(this, dialogBinding.root, true)?.let {
                    Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it)
                }
                if (fragment.isVisible && !fragment.isDetached) show()
            }

            RecoveryUtils.setDebouncedClickListener(
                dialogBinding.primaryButton,
                DismissDialogAction(dialog, 7)
            )
            // The secondary button's listener receives both the dialog and the fragment.
            RecoveryUtils.setDebouncedClickListener(
                dialogBinding.secondaryButton,
                ActionClickListener(dialog, fragment, 5)
            )
        }
    }

    /**
     * Clears earlier results and starts a view-model scan for each of the four folder names before
     * building the options dialog.
     */
    fun showOptionsDialog() {
        activity?.let {
            val fileTypesList =
                listOf("Images", "Videos", "Documents", "Audios")

            viewModel.clearResults()
            fileTypesList.forEach { name ->
                viewModel.startScanning(RecoveryUtils.getRecoveryFolder(name))
            }

            // Inflate the options dialog
            val optionsBinding = DialogRecoveryOptionsBinding.inflate(layoutInflater)
            optionsDialog = Dialog(requireContext(), R.style.CustomCardDialog).apply {
                setContentView(optionsBinding.root)
                setCancelable(true)
                window?.let {
                    Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it)
                }

                // isVisible and isDetached resolve to the fragment here. As in showInfoDialog,
                // the dialog is shown only while the fragment is visible and attached.
                if (!(!isVisible || isDetached)) show()
            }

            // imageCount is read once, when the dialog is built, so later count changes do not
            // re-show or hide the first option. A null value is not equal to 0, so the option
            // stays visible in that case.
            val presentItemSize = viewModel.imageCount.value
            // Set texts/buttons
            optionsBinding.firstOption.apply {
                if (presentItemSize == 0) AppHelpers.hide(this)
                RecoveryUtils.setDebouncedClickListener(
                    this,
                    ImagesRecoveryAction(this@ImagesRecovery, 6)
                )
            }
            optionsBinding.secondOption.apply {
                RecoveryUtils.setDebouncedClickListener(
                    this,
                    ImagesRecoveryAction(this@ImagesRecovery, 7)
                )
            }

            // DismissListener is attached after the dialog has been shown.
            optionsDialog?.setOnDismissListener(DismissListener(2))
        }
    }

    /**
     * Shows either the info layout or the content; the sort icon is hidden along with the content.
     */
    fun showEmptyState(visible: Boolean) {
            if (visible) {
                AppHelpers.show(binding.infoLayout)
                AppHelpers.hide(binding.contentLayout)
                AppHelpers.hide(binding.sortIcon)
            } else {
                AppHelpers.hide(binding.infoLayout)
                AppHelpers.show(binding.contentLayout)
                AppHelpers.show(binding.sortIcon)
            }
        }
    }
