/*
 * Shows the files found by a recovery scan, with shimmer placeholders while the scan runs and a
 * selectable list once it ends. onCreateView sets binding, which every later method reads.
 * onViewCreated then builds the list adapter and starts the scan, both only while an activity is
 * attached. Taps either open a preview or change the multi-selection. The select-all label and
 * checkbox are kept in step with how many of allItems are selected. Shared state passes through
 * the activity-scoped view model and the global fields of RecoveryUtils. onResume adds the
 * back-press callback and onPause removes it.
 */
package app.recovery.result

import logging.AppLogger
import app.datascan.collectors.RecoveredFilesObserver
import app.dialogs.ActionClickListener
import app.model.FileAttributes
import app.shimmer.ShimmerAdapter
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.CallbackAdapter
import app.recovery.lambdas.ClickListener
import app.scanprogress.OnItemActionListener
import app.util.RecoveryUtils
import app.util2.Helpers
import androidx.lifecycle.asLiveData
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.LinearLayoutManager
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FileListAdapter
import viewbinding.DialogScanAgainBinding
import viewbinding.DialogRecoveryOptionsBinding
import viewbinding.ListItemBinding
import app.recovery.lambdas.BaseFragment
import app.util2.setWindowBackgroundColor
import app.util2.setupDialog
import app.util3.resolveColor

class ScanResultFragment : Fragment(), OnItemActionListener {
    /**
     * Assigned only inside onViewCreated's activity block, so selection methods such as
     * isSelectionMode throw if they run before that block, or when it was skipped.
     */
    lateinit var adapter: FileListAdapter
    /**
     * Replaced on every onResume; the isInitialized check keeps onPause from throwing if it was
     * never assigned.
     */
    private lateinit var backPressedCallback: BackPressedCallback
    var progressDialog: Dialog? = null
    var optionsDialog: Dialog? = null
    var reloadedBySort = false
    /**
     * Used as the whole-list size: a selected count equal to it means everything is selected, and
     * a non-zero size lets onResume show the sort button.
     */
    var allItems = ArrayList<FileAttributes>()
    /**
     * Set in onCreateView and not cleared in onDestroyView, so it keeps pointing at the last view
     * created.
     */
    lateinit var binding: ListItemBinding
    /**
     * The owner is the activity, so this view model is shared with other fragments of that
     * activity and outlives this fragment's own recreation.
     */
    val viewModel: DataScanningViewModel by viewModels(
        ownerProducer = { requireActivity() }
    )

    /**
     * Navigating with these options pops the back stack up to and including recoveryResultMain.
     */
    val navOptions = NavOptions.Builder().setPopUpTo(R.id.recoveryResultMain, true).build()
    /**
     * Exactly one of the two views is shown: true shows container and hides contentLayout, false
     * does the reverse.
     */
    fun setViewsVisibility(visible: Boolean) {
        if (visible) {
            AppHelpers.show(binding.container)
            AppHelpers.hide(binding.contentLayout)
        } else {
            AppHelpers.hide(binding.container)
            AppHelpers.show(binding.contentLayout)
        }
    }

    fun showScanAgainWarningDialog() {
        if (activity == null) return
        val binding = DialogScanAgainBinding.inflate(layoutInflater)

        val dialog = Dialog(requireContext(), R.style.Theme_AppTheme_Dialog)
        val window = Helpers.setupDialog(dialog, binding.rootView, true)
        if (window != null) {
            Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
        }
        AppLogger.log(this, "recoverBtnDebug__showScanAgainWarningDialog")
            // The dialog opens only while the fragment is visible and attached; its button
            // listeners below are set either way.
            if (isVisible && !isDetached) {
                dialog.show()
            }

        // The keep button only closes the dialog.
        RecoveryUtils.setDebouncedClickListener(binding.buttonKeep) {
            dialog.dismiss()
        }
        // Confirming resets the documents results and restarts the scan on the scanning screen.
        RecoveryUtils.setDebouncedClickListener(binding.buttonLater, ActionClickListener(dialog, this, 16))
    }

    /*Scanning Logic*/
    fun startScan() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)

        // Runs in the view model's scope on the IO dispatcher, so the observer keeps running after
        // this view is destroyed and stops only when the view model is cleared.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            RecoveredFilesObserver(viewModel).observe()
        }
    }

    /**
     * Leaves the adapter with no selection and puts the caption, checkbox and select-all label
     * back in their unselected state.
     */
    fun clearSelection() {
        adapter.clearSelection()
        // postValue hands the value to the main thread later, so observers see it after this
        // method returns.
        RecoveryUtils.loadingLiveData.postValue(true)
        updateFoundCountStyle(false)
        binding.checkBox.isChecked = false
        binding.captionText.text = getString(R.string.txt_found_files)
        binding.titleText.text = getString(R.string.txt_select_all)
    }

    fun isSelectionMode(): Boolean {
        return adapter.selectionMode
    }

    @SuppressLint("SetTextI18n")
    fun updateFoundCountStyle(selected: Boolean) {
        // Selected turns the caption red and hides the total count, unselected uses the hint color
        // and shows the count; sortLiveData gets the same flag.
        if (selected) {
            RecoveryUtils.sortLiveData.postValue(true)
            val color = ContextCompat.getColor(requireContext(), R.color.special_red)
            binding.captionText.setTextColor(color)
            AppHelpers.hide(binding.totalFoundCount)

        } else {
            RecoveryUtils.sortLiveData.postValue(false)
            val color = ContextCompat.getColor(requireContext(), R.color.color_text_hint)
            binding.captionText.setTextColor(color)
            AppHelpers.show(binding.totalFoundCount)
        }
    }

    fun showRecoveryOptionsDialog() {
        if (activity == null) return
        // Each time the dialog opens, the old results are cleared and a scan starts for each of
        // the four named folders.
        viewModel.clearResults()
        listOf(
            "Images",
            "Videos",
            "Documents",
            "Audios"
        ).forEach { folderName ->
            viewModel.startScanning(RecoveryUtils.getRecoveryFolder(folderName))
        }
        val binding = DialogRecoveryOptionsBinding.inflate(layoutInflater)
        optionsDialog = Dialog(requireContext(), R.style.Theme_AppTheme_Dialog)
        optionsDialog?.setContentView(binding.root)
        optionsDialog?.setCancelable(true)
        optionsDialog?.window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
        optionsDialog?.show()
        // Read once when the dialog opens; an unset value counts as 0.
        val fileCount = (viewModel.fileCount.value as Number?)?.toInt() ?: 0
        val firstOption = binding.firstOption
        // With no files counted, the first option is hidden, though it still gets its listener.
        if (fileCount == 0) AppHelpers.hide(firstOption)
        RecoveryUtils.setDebouncedClickListener(firstOption, FragmentAction(this, 2))
        RecoveryUtils.setDebouncedClickListener(binding.secondOption, FragmentAction(this, 3))
        // Clearing the flag on dismiss stops onViewCreated from reopening the dialog when the view
        // is next created.
        optionsDialog?.setOnDismissListener {
            RecoveryUtils.shouldShowOptions = false
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateSelectedCount() {
        // For example, with 3 items selected the caption reads the selected_files text followed by
        // "(3)".
        binding.captionText.text =
            "${getString(R.string.selected_files)} (${adapter.getSelectedItems().size})"
    }

    override fun onItemSelected(position: Int, obj: FileAttributes) {
        updateFoundCountStyle(isSelectionMode())
        RecoveryUtils.loadingLiveData.postValue(!isSelectionMode())

        val args = bundleOf(
            "itemPath" to obj.filePath,
            "itemName" to obj.fileName,
            "itemSize" to obj.fileSize,
            "itemDate" to obj.fileDate,
            "fromScanScreen" to true,
        )
        // Outside selection mode a tap opens the preview, and the position is saved so onResume
        // can scroll back to it. Navigation happens only while recoveryResultMain is current, so a
        // tap during a transition does not navigate a second time.
        if (!isSelectionMode()) {
            RecoveryUtils.selectedPosition = position
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)) {
                AppHelpers.navigate(this, R.id.action_recoveryResultMain_to_documentsPreview, args, null, 12)
            }
        } else {
            updateSelectedCount()
        }

        // If allItems is empty and nothing is selected, 0 equals 0 and the label shows
        // unselect-all. The block below then runs clearSelection, which sets it back to
        // select-all.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.txt_unselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.txt_select_all)
            binding.checkBox.isChecked = false
        }

        // Once the last item is deselected, clearSelection resets the header, then the adapter
        // leaves selection mode and redraws every row.
        if (adapter.getSelectedItems().size == 0) {
            clearSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemPreview(position: Int, obj: FileAttributes, imgPreview: ImageFilterView) {
        AppLogger.loadImage(obj, imgPreview)
    }

    /**
     * Keeps the header in step like onItemSelected, but never navigates.
     */
    override fun onItemLongClick(obj: FileAttributes) {
        updateFoundCountStyle(isSelectionMode())
        RecoveryUtils.loadingLiveData.postValue(!isSelectionMode())
        AppLogger.log(this, "recoverydebugpathlong===" + obj.filePath)

        if (isSelectionMode()) {
            updateSelectedCount()
        }
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.txt_unselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.txt_select_all)
            binding.checkBox.isChecked = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.jingle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflate call uses the fragment's own layoutInflater and passes no parent container.
        val binding = ListItemBinding.inflate(layoutInflater)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onDestroy")
    }

    override fun onDestroyView() {
        // A dialog still open when the view goes (a rotation, say) would leak its window.
        optionsDialog?.dismiss()
        super.onDestroyView()
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onDestroyView")
    }

    override fun onPause() {
        // Disabling before removing means the callback cannot fire while the screen is paused;
        // onResume adds a fresh one.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onPause")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onResume")
        // The sort button is updated only when scan placeholders are not showing, and appears only
        // when the list has items.
        if (binding.shimmerLayout.visibility != View.VISIBLE) {
            RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = allItems.size > 0
        }

        // Restores the position saved in onItemSelected before opening the preview.
        val position =   RecoveryUtils.selectedPosition
        binding.recyclerView.scrollToPosition(position)

        backPressedCallback = BackPressedCallback(this, 11)
        // Tied to viewLifecycleOwner, so the dispatcher also drops the callback when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onViewCreated")
        AppLogger.log(this, "comeFromSingleScreenDEBUG onViewCreated")

        // The shared results-screen events: sort changed, back, recover clicked.
        RecoveryUtils.sortChangedMain.asLiveData().observe(viewLifecycleOwner, CallbackAdapter(3, FragmentObserver(this, 0)))
        RecoveryUtils.sortEnabledLiveData.observe(viewLifecycleOwner, CallbackAdapter(3, FragmentObserver(this, 1)))
        RecoveryUtils.recoverClicked.observe(viewLifecycleOwner, CallbackAdapter(3, FragmentObserver(this, 2)))

        binding.checkBox.setOnClickListener(ClickListener(this, 11))


        // Without an activity, none of this runs: adapter stays unassigned and no scan starts.
        activity?.let { context ->
            val cardWidth = context.resources.getDimensionPixelSize(R.dimen.card_width)
            val metrics: DisplayMetrics = context.resources.displayMetrics
            // Example: 2400 px high and a 300 px card give 8.0, so placeholderCount is 8 * 3 - 3 = 21.
            val cardsPerScreen: Float = metrics.heightPixels.toFloat() / cardWidth
            // three placeholder rows per card height, minus the last partial row
            val placeholderCount = cardsPerScreen.toInt() * 3 - 3

            // The placeholder adapter fills listView, while the real file list goes to
            // recyclerView.
            val shimmerAdapter = ShimmerAdapter(placeholderCount, "files")
            binding.listView.adapter = shimmerAdapter

            adapter = FileListAdapter(context, this, 1)
            // A layout manager is set only when the layout did not already give one.
            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager = LinearLayoutManager(context)
            }
            binding.recyclerView.adapter = adapter

            // Called after adapter is assigned, since the scan's results and the selection methods
            // depend on it.
            startScan()
        }

        RecoveryUtils.setDebouncedClickListener(binding.actionButton) {
            // Opens the options only on this destination, after scanning placeholders are hidden
            // and when no selection is active.
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)) {
                if (binding.shimmerLayout.visibility != View.VISIBLE && !isSelectionMode()) {
                    showRecoveryOptionsDialog()
                }
            }
        }
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, CallbackAdapter(3, FragmentObserver(this, 3)))

        // Tied to the view's lifecycle, so it stops with the view and a new view starts its own.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            collectScanStateCoroutine(this@ScanResultFragment)
        }

        AppLogger.log(this, "comeFromSingleScreenDEBUG VALUE = " + RecoveryUtils.shouldShowOptions)
        // The flag is read here on each view creation; closing the options dialog clears it.
        if (RecoveryUtils.shouldShowOptions) {
            showRecoveryOptionsDialog()
        }
    }
}
