package com.brarofen.photo.calbriapps.ui.single_recovery.videos

import dorvetor.VideosRecoveryAction
import dorvetor.collectRestoreResults
import dorvetor.VideosRecoveryResultHandler
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.b_2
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
import viewbinding.ButtonsBinding
import viewbinding.SortDialogBinding
import viewbinding.CardListBinding
import app.recovered.viewpager.BackPressedCallback
import callbacks.DialogClickAction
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
import placeholders.PlaceholderAdapter
import app.datascan.collectors.RecoveredVideosObserver
import app.scanprogress.OnItemActionListener
import unnamed.FileListAdapter
import app.util.RecoveryUtils

class VideosRecovery : BaseFragment(3), OnItemActionListener {

    lateinit var binding: CardListBinding
    lateinit var adapter: FileListAdapter
    lateinit var backPressedCallback: BackPressedCallback
    var bindingSheet: SortDialogBinding? = null
    var scanDialog: Dialog? = null
    var loadingDialog: Dialog? = null
    var selectionEnabled = false
    var allItems: ArrayList<FileAttributes> = arrayListOf()

    val viewModel: DataScanningViewModel by viewModels()

    val navOptions: NavOptions = NavOptions.Builder()
        .setPopUpTo(2131362660, true)
        .build()

    fun startScan() {
        b_2.Z(binding.shimmerContainer)
        binding.shimmerContainer.startShimmer()
        b_2.F(binding.fileListView)
        b_2.r(binding.selectAllCheckBox)
        val model = viewModel
        // The scan runs on the IO dispatcher in viewModelScope, so it outlives this view. Results
        // reach the UI through the observers set up in onViewCreated.
        model.viewModelScope.launch(Dispatchers.IO) { RecoveredVideosObserver(model).observe() }
    }

    fun resetSelection() {
        adapter.clearSelection()
        updateSelectionUi(false)
        binding.selectAllCheckBox.isChecked = false
        binding.recoverFoundInfo.text = getString(2131952035)
        binding.scanInfoText.text = getString(2131952002)
    }

    fun isSelectionMode(): Boolean {
        return adapter.selectionMode
    }

    /**
     * The selected button gets the highlight colour and is marked selected, and every other one is
     * reset. Null buttons are skipped.
     */
    fun selectOption(context: Context, selectedButton: TextView?, vararg otherButtons: TextView?) {
        AppLogger.debug(
            this,
            "sortdebug_selectOption ==selectedButton$selectedButton........otherButtons ==$otherButtons"
        )
        selectedButton?.setTextColor(ColorResolver.resolve(context, 2131100454))
        selectedButton?.isSelected = true
        for (button in otherButtons) {
            button?.setTextColor(ColorResolver.resolve(context, 2131099700))
            button?.isSelected = false
        }
    }

    /**
     * Passing true applies the selection-mode look and false restores the normal one.
     * recoveryLayout is touched only when it is visible.
     */
    fun updateSelectionUi(selectionMode: Boolean) {
        if (selectionMode) {
            b_2.r(binding.sortIcon)
            binding.recoverFoundInfo.setTextColor(ColorResolver.resolve(requireContext(), 2131099700))
            b_2.F(binding.totalFoundCount)
            binding.viewRecoverBtn.text = getString(2131951971)
            binding.viewRecoverBtn.setIconResource(2131230874)
        } else {
            binding.viewRecoverBtn.text = getString(2131951989)
            binding.viewRecoverBtn.setIconResource(2131231187)
            b_2.t(binding.sortIcon)
            binding.recoverFoundInfo.setTextColor(ColorResolver.resolve(requireContext(), 2131100451))
            if (binding.recoveryLayout.visibility == View.VISIBLE) {
                b_2.F(binding.recoveryLayout)
            }
            b_2.Z(binding.totalFoundCount)
        }
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    fun initAndShowLoadingDialog() {
        if (activity != null) {
            viewModel.clearResults()
            // A request is made for all four categories, not just videos. clearResults has to run
            // before them.
            for (category in listOf("Images", "Videos", "Documents", "Audios")) {
                viewModel.startScanning(RecoveryUtils.getRecoveryFolder(category))
            }
            val dialogBinding = DialogRecoveryOptionsBinding.inflate(layoutInflater)
            scanDialog = Dialog(requireContext(), 2132017154).apply {
                setContentView(dialogBinding.root)
            }
            scanDialog?.setCancelable(true)
            scanDialog?.window?.let { Helpers.setWindowBackgroundColor(0, it) }

            // The dialog is always built, but it is shown only while the fragment is visible and
            // attached.
            if (isVisible && !isDetached) scanDialog?.show()

            val fileCount = viewModel.videoCount.value
            val backgroundScanBtn = dialogBinding.firstOption
            // With no files counted, the background-scan button is passed to b_2.F.
            if (fileCount == 0) {
                b_2.F(backgroundScanBtn)
            }
            RecoveryUtils.throttleClick(backgroundScanBtn, VideosRecoveryAction(this, 6))
            RecoveryUtils.throttleClick(dialogBinding.secondOption, VideosRecoveryAction(this, 7))

            scanDialog?.setOnDismissListener(DismissListener(3))
        }
    }

    fun updateSelectedCount() {
        // Example: with three items selected this reads "<label> (3)".
        binding.recoverFoundInfo.text =
            "${getString(2131952003)} (${adapter.getSelectedItems().size})"
    }

    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(item)
    }

    override fun onItemPreview(position: Int, item: FileAttributes, view: ImageFilterView) {
        val path = item.filePath
        AppLogger.debug(this, "recoverydebugpath===$path")
        // This reads the adapter's selection mode after the tap has been handled, so the UI
        // follows the new state.
        updateSelectionUi(isSelectionMode())
        val extras = bundleOf(
            "itemPath" to path,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "videoTime" to item.videoDuration,
            "fromScanScreen" to true
        )

        // Outside selection mode the tap opens the item with these extras. Inside it, the tap only
        // updates the count.
        if (!isSelectionMode()) {
            if (b_2.o(this, 2131362660)) {
                b_2.Q(this, 2131361915, extras, null, 12)
            }
        } else {
            updateSelectedCount()
        }
        // With nothing selected and an empty allItems, both sizes are 0, so the box is checked
        // here. The block below then clears it again through resetSelection.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.scanInfoText.text = getString(2131952038)
            binding.selectAllCheckBox.isChecked = true
        } else {
            binding.scanInfoText.text = getString(2131952002)
            binding.selectAllCheckBox.isChecked = false
        }
        // Deselecting the last item ends selection mode. notifyDataSetChanged rebinds every cell
        // so none keeps a selected look.
        if (adapter.getSelectedItems().size == 0) {
            resetSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemLongClick(item: FileAttributes) {
        updateSelectionUi(isSelectionMode())
        AppLogger.debug(this, "recoverydebugpathlong===${item.filePath}")
        if (isSelectionMode()) {
            updateSelectedCount()
        }

        if (adapter.getSelectedItems().size == allItems.size) {
            binding.scanInfoText.text = getString(2131952038)
            binding.selectAllCheckBox.isChecked = true
        } else {
            binding.scanInfoText.text = getString(2131952002)
            binding.selectAllCheckBox.isChecked = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(2132148228)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no parent, the root's layout_* attributes are not applied.
        val view = layoutInflater.inflate(2131558514, null, false)
        // Bind the layout by hand; the first view that is missing is reported
        var missingId = 2131361954
        run {
            val btnInfo = b_2.v(view, 2131361954) as FrameLayout? ?: return@run
            missingId = 2131362071
            b_2.v(view, 2131362071) as TextView? ?: return@run
            missingId = 2131362072
            b_2.v(view, 2131362072) as TextView? ?: return@run
            missingId = 2131362233
            val btnBack = b_2.v(view, 2131362233) as ConstraintLayout? ?: return@run
            missingId = 2131362362
            val scanningLayoutContainer = b_2.v(view, 2131362362) as LinearLayout? ?: return@run
            missingId = 2131362435
            val viewRecoverBtn = b_2.v(view, 2131362435) as MaterialButton? ?: return@run
            missingId = 2131362441
            val recoveryLayout = b_2.v(view, 2131362441) as CardView? ?: return@run
            missingId = 2131362443
            val fileListView = b_2.v(view, 2131362443) as RecyclerView? ?: return@run
            missingId = 2131362449
            val btnDone = b_2.v(view, 2131362449) as Button? ?: return@run
            missingId = 2131362467
            b_2.v(view, 2131362467) as ConstraintLayout? ?: return@run
            missingId = 2131362477
            b_2.v(view, 2131362477) as TextView? ?: return@run
            missingId = 2131362480
            b_2.v(view, 2131362480) as ConstraintLayout? ?: return@run
            missingId = 2131362497
            val selectAllCheckBox = b_2.v(view, 2131362497) as CheckBox? ?: return@run
            missingId = 2131362498
            val scanInfoText = b_2.v(view, 2131362498) as TextView? ?: return@run
            missingId = 2131362505
            val topMenuButtons = b_2.v(view, 2131362505) as ConstraintLayout? ?: return@run
            missingId = 2131362516
            val shimmerContainer = b_2.v(view, 2131362516) as ShimmerFrameLayout? ?: return@run
            missingId = 2131362518
            val loadingList = b_2.v(view, 2131362518) as RecyclerView? ?: return@run
            missingId = 2131362538
            val sortIcon = b_2.v(view, 2131362538) as FrameLayout? ?: return@run
            missingId = 2131362625
            val totalFoundCount = b_2.v(view, 2131362625) as TextView? ?: return@run
            missingId = 2131362626
            val recoverFoundInfo = b_2.v(view, 2131362626) as TextView? ?: return@run
            // The inflated root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            val root = view as ConstraintLayout
            binding = CardListBinding(
                root, btnInfo, btnBack, scanningLayoutContainer,
                viewRecoverBtn, recoveryLayout, fileListView, btnDone, selectAllCheckBox,
                scanInfoText, topMenuButtons, shimmerContainer, loadingList, sortIcon,
                totalFoundCount, recoverFoundInfo
            )
            // Returning from inside run leaves onCreateView itself, so the throw below is reached
            // only when one of the lookups came back null.
            return root
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onPause() {
        // onPause can run before onResume has assigned the lateinit field, and reading it then
        // would throw. The guard skips that case.
        if (this::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A new callback is added on every resume and removed in onPause, so only one is
        // registered at a time.
        backPressedCallback = BackPressedCallback(this, 5)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.activity?.let {
            adapter = FileListAdapter(it, this, 3)
            // Enough placeholder cells to fill the screen height, three per row
            val itemHeight = it.resources.getDimensionPixelSize(2131165773)
            // Example: a 2400 px screen with 300 px cells gives 8 rows; the line below makes that
            // 8 * 3 - 3 = 21 placeholders, one row fewer than fit.
            val availableItemCount = ((it.resources.displayMetrics.heightPixels.toFloat() / itemHeight)).toInt()
            val placeholderCount = (availableItemCount * 3) - 3
            val placeholderAdapter =
                PlaceholderAdapter(placeholderCount, "videos")
            binding.loadingList.adapter = placeholderAdapter
            // Set up the layout manager
            if (binding.fileListView.layoutManager == null) {
                // Three spans match the three-per-row placeholder count above. A layout manager
                // that is already set is kept.
                val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                binding.fileListView.layoutManager = layoutManager
            }
            binding.fileListView.adapter = adapter
            startScan()
        }
        RecoveryUtils.throttleClick(binding.btnBack, VideosRecoveryAction(this, 0))
        RecoveryUtils.throttleClick(binding.btnDone, VideosRecoveryAction(this, 1))
        RecoveryUtils.throttleClick(binding.btnInfo, VideosRecoveryAction(this, 2))
        RecoveryUtils.throttleClick(binding.viewRecoverBtn, VideosRecoveryAction(this, 3))
        binding.selectAllCheckBox.setOnClickListener(ClickListener(this, 3))
        RecoveryUtils.throttleClick(binding.sortIcon, VideosRecoveryAction(this, 4))

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed but
        // the fragment remains.
        viewModel.scanJobScope.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(VideosRecoveryResultHandler(this, 0), 2)
        )

        // The view's lifecycleScope, not the fragment's, so this collector ends with the view and a
        // recreated view starts the only one.
        viewLifecycleOwner.lifecycleScope.launch { collectRestoreResults(this@VideosRecovery) }

        // Posted to run once the view is attached; until then the fragment is not visible and
        // the dialog would not show.
        if (RecoveryUtils.shouldShowOptions) view.post {
            initAndShowLoadingDialog()
        }
    }

    fun toggleLoadingState(isLoading: Boolean) {
            with(binding) {
                if (isLoading) {
                    b_2.Z(scanningLayoutContainer)
                    b_2.F(topMenuButtons)
                    b_2.F(sortIcon)
                } else {
                    b_2.F(scanningLayoutContainer)
                    b_2.Z(topMenuButtons)
                    b_2.Z(sortIcon)
                }
            }
        }

    fun showInfoDialog() {
            if (activity != null) {
                val customLayoutViews = ButtonsBinding.inflateBanner(layoutInflater)
                val idc = Dialog(requireContext(), 2132017154)
                val window = Helpers.setupDialog(idc, customLayoutViews.root, true)
                if (window != null) {
                    Helpers.setWindowBackgroundColor(0, window)
                }
                // Shown only while visible and attached, as with the loading dialog.
                if (isVisible && !isDetached) idc.show()
                RecoveryUtils.throttleClick(customLayoutViews.btnCancel, DialogClickAction(idc, 9))
                RecoveryUtils.throttleClick(customLayoutViews.btnAction, ActionClickListener(idc, this, 7))
            }
        }
    }
