package app.recovery.ui2

import android.app.Dialog
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.FileAttributes
import app.recovery.lambdas.ClickListener
import app.recovery.lambdas.BaseFragment
import app.scanprogress.OnItemActionListener
import selection.OnSelectionListener
import app.util.RecoveryUtils
import colors.ColorResolver
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.shimmer.ShimmerAdapter
import viewbinding.ListScreenBinding
import androidx.core.os.bundleOf

/**
 * [ScanResultsFragment] displays scanned files from the ViewModel.
 * It initializes and hooks up the RecyclerView with the adapter, observes the ViewModel's data.
 * It also handles item clicks and rescan triggering.
 **/


class ScanResultsFragment : BaseFragment(9), OnItemActionListener,
    OnSelectionListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate view using ViewBinding
        binding = ListScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    /**  Adapter to handle scan file list display */
    lateinit var adapter: FileListAdapter
    var allItems = arrayListOf<FileAttributes>()
    var reloadedBySort = false
    lateinit var shimmerAdapter: ShimmerAdapter
    var progressDialog: Dialog? = null
    lateinit var binding: ListScreenBinding
    /**
     * Scan ViewModel, owned by the parent fragment.
     */
    val viewModel: DataScanningViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.folder_list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observe states
        /**
         * Lifecycle-aware observers for the host's share, delete, sort and back signals.
         */
        RecoveryUtils.shareRecovered.observe(viewLifecycleOwner) { share ->
            ResultHandler(this, 0).invoke(share)
        }
        RecoveryUtils.shareDeleteState.observe(viewLifecycleOwner) { delete ->
            ResultHandler(this, 1).invoke(delete)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            RecoveryUtils.sortChangedRecovered.collect { sorted -> ResultHandler(this@ScanResultsFragment, 2).invoke(sorted) }
        }

        RecoveryUtils.backRecovered.observe(viewLifecycleOwner) { back ->
            ResultHandler(this, 3).invoke(back)
        }

        // A sort that left the order unchanged only swaps the shimmer for the list.
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner) { mode ->
            ResultHandler(this, 4).invoke(mode)
        }
        // The box has already toggled itself when the click arrives: checked selects every item,
        // unchecked clears the selection.
        binding.checkBox.setOnClickListener(ClickListener(this, 19))

        val activity = getActivity()
        if (activity != null) {
            // Initialize and assign dynamic shimmer adapter based on screen height
            val itemHeight =
                activity.resources.getDimensionPixelSize(R.dimen.shimmer_item_height)
            val displayMetrics = activity.resources.displayMetrics
            val shimmerItemCount =
                (displayMetrics.heightPixels.toFloat() / itemHeight).toInt() * 3 - 3
            shimmerAdapter = ShimmerAdapter(
                shimmerItemCount,
                shimmerType = "audios", // Shimmer adapter display for audios screen
            )
            // A layout manager is set only when none is assigned, so an existing one is kept.
            if (binding.listView.layoutManager == null) {
                binding.listView.layoutManager = LinearLayoutManager(activity)
            }
            binding.listView.adapter = shimmerAdapter
            adapter = FileListAdapter(activity, this@ScanResultsFragment)

            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            }
            binding.recyclerView.adapter = adapter
            // Both adapters must be attached before this, because startScan works on the bound
            // views.
            startScan()
        }

        // The recovered audios arrive here; ResultCollector kind 12 fills the list or shows the
        // empty state.
        viewLifecycleOwner.lifecycleScope.launch {
            collectScanState()
        }
    }

    fun clearSelection() {
        // Selection is disabled before the per-item flags are cleared, and the list is refreshed
        // once after both steps.
        adapter.selectionEnabled = false
        adapter.items.forEach { item ->
            item.selected = false
        }
        adapter.refreshList()
        RecoveryUtils.swipeable.value = true
        setSelectionMode(false)
        binding.checkBox.isChecked = false
        binding.errorText.text = getString(R.string.audios)
        binding.titleText.text = getString(R.string.select_files)
    }

    companion object {
        fun toggleScanState(fragment: ScanResultsFragment, showEmpty: Boolean) {
            with(fragment.binding) {

                // container and contentLayout always receive opposite calls, so exactly one of the
                // two gets each call.
                if (showEmpty) {
                    AppHelpers.show(container)
                    AppHelpers.hide(contentLayout)
                } else {
                    AppHelpers.hide(container)
                    AppHelpers.show(contentLayout)
                }
            }
        }
    }

    fun toggleScanState(showEmpty: Boolean) = toggleScanState(this, showEmpty)

    override fun onResume() {
        super.onResume()
        // True only while allItems holds at least one entry.
        RecoveryUtils.hasItems.value = allItems.size > 0
    }
    fun startScan() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)
        // This runs in the parent-owned ViewModel's scope on the IO dispatcher, so collection is
        // not tied to this fragment's view.
        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.collectResults() }
    }

    fun isSelectionMode(): Boolean  = adapter.selectionEnabled

    fun setSelectionMode(state: Boolean){
        if (state) {
            RecoveryUtils.selectionMode.value = true
            binding.errorText.setTextColor(ColorResolver.resolve(requireContext(), R.color.selected_text_color))
            AppHelpers.hide(binding.totalFoundCount)
        } else {
            RecoveryUtils.selectionMode.value = false
            binding.errorText.setTextColor(ColorResolver.resolve(requireContext(), R.color.unselected_text_color))
            AppHelpers.show(binding.totalFoundCount)
        }
    }
    fun updateSelectionCount() {
        val selectedCount = adapter.getSelectedItems().size
        // Shown as the delete label followed by the count, for example "(3)".
        binding.errorText.text = "${getString(R.string.delete_str)} ($selectedCount)"
    }

    /**
     * Handles a tap on a list item: opens the preview outside selection mode,
     * otherwise updates the selection count and the select-all state.
     */
    override fun onItemSelected(position: Int, item: FileAttributes) = onItemClick(position, item)

    override fun onItemClick(position: Int, item: FileAttributes) {
        AppHelpers.mainActivity().secondaryFragment = this@ScanResultsFragment
        // Re-applies the adapter's current selection state to the colors, the count view and the
        // shared LiveData. selectionInactive is always its inverse.
        setSelectionMode(isSelectionMode())
        RecoveryUtils.swipeable.value = !isSelectionMode()
        if (!isSelectionMode()) {
            val args = bundleOf(
                "itemPath" to item.filePath,
                "itemName" to item.fileName,
                "itemSize" to item.fileSize,
                "itemDate" to item.fileDate,
                "fromAlreadyRecovered" to true
            )
            if (AppHelpers.isCurrentDestination(this, R.id.recoveredData)) {
                AppHelpers.navigate(this, R.id.action_recoveredData_to_audioPreview, args)
            }
        } else {
            updateSelectionCount()
        }
        // Equal counts, including both being zero, check the box and show the deselect-all title.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_files)
            binding.checkBox.isChecked = false
        }
        // When nothing is selected, clearSelection resets the title and the checkbox, overriding
        // the branch above.
        if (adapter.getSelectedItems().size == 0) {
            clearSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionEnabled = false
                adapter.refreshList()
            }
        }
    }


    /**
     * Handles a callback triggered when a rescan is requested.
     * Starts the scan procedure and updates the UI to show the shimmer effect.
     *
     */
    override fun refresh() = onRescanRequested()

    override fun onRescanRequested() {
        startScan()
    }

    /**
     * Handles click events on item images in the file list.
     */
    override fun onItemPreview(position: Int, item: FileAttributes, imageView: ImageFilterView) = onItemImageClick(position, item, imageView)

    override fun onItemImageClick(position: Int, item: FileAttributes, imageView: ImageFilterView) {
        AppLogger.loadImage(item, imageView)
    }
    /**
     * Handles long-click events on individual items in the file list.
     *
     * - Logs debug info including the path of the item.
     */
    override fun onItemLongClick(item: FileAttributes) {
        // Applies the same state sync as a tap, but never navigates and never clears selection at
        // zero.
        setSelectionMode(isSelectionMode())
        RecoveryUtils.swipeable.value = !isSelectionMode()
        AppLogger.log(this@ScanResultsFragment,"recoverydebugpathlong===" + item.filePath)
        if (isSelectionMode()) {
            updateSelectionCount()
        }
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_files)
            binding.checkBox.isChecked = false
        }
    }


}
