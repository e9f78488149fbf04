/*
 * Shows the files found by a scan as a list, with a separate shimmer placeholder list while the
 * search runs, and a selection mode driven by taps, long presses and a select-all checkbox.
 * onViewCreated wires everything together: it observes the host's share, delete, sort and back
 * signals, builds both adapters, starts a scan and begins collecting results. startScanning
 * launches the search on a view model owned by the parent fragment, so that model is shared with
 * the parent. Selection state lives in the adapter, and the methods here mirror it into the header
 * views and into the selectionMode, swipeable and hasItems flags in RecoveryUtils.
 */
package scanui

import app.recovery.ui2.FileListAdapter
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
import app.recovery.lambdas.BaseFragment
import app.recovery.lambdas.ClickListener
import colors.ColorResolver
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.FileAttributes
import app.scanprogress.OnItemActionListener
import selection.OnSelectionListener
import app.shimmer.ShimmerAdapter
import app.util.RecoveryUtils
import viewbinding.ListScreenBinding
import androidx.core.os.bundleOf

class ScanResultsFragment : BaseFragment(10), OnItemActionListener,
    OnSelectionListener {
    lateinit var binding: ListScreenBinding
    lateinit var adapter: FileListAdapter
    private lateinit var shimmerAdapter: ShimmerAdapter
    var dialog: Dialog? = null

    var allItems = ArrayList<FileAttributes>()
    /**
     * The owner is requireParentFragment(), so the model outlives this fragment's view and is
     * shared through the parent. It is created lazily on first access, which must come after the
     * fragment is attached.
     */
    private val viewModelDelegate =
        viewModels<DataScanningViewModel>(ownerProducer = { requireParentFragment() })
    val scanModel: DataScanningViewModel get() = viewModelDelegate.value
    // The binding and adapter under the names the tab's handlers use.
    val scanBinding: ListScreenBinding get() = binding
    val foundFilesAdapter: FileListAdapter get() = adapter

    fun toggleScanView(show: Boolean) = toggleScanView(this, show)

    /**
     * True shows container and hides contentLayout, and false does the reverse. It reads the
     * binding, so it only works after onCreateView.
     */
    private fun toggleScanView(fragment: ScanResultsFragment, show: Boolean) {
        val binding = fragment.binding
        if (show) {
            AppHelpers.show(binding.container)
            AppHelpers.hide(binding.contentLayout)
        } else {
            AppHelpers.hide(binding.container)
            AppHelpers.show(binding.contentLayout)
        }
    }

    /**
     * Puts the screen into its loading state: the shimmer is shown and animating, the result list
     * is hidden and select-all is disabled. The search runs on the IO dispatcher in the view
     * model's scope, so it keeps going if this view is destroyed. Its completion callback does
     * nothing here.
     */
    fun startScanning() {
        AppHelpers.show(binding.shimmerLayout)
        this.binding.shimmerLayout.startShimmer()

        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)

        val model = getScanModel()
        model.viewModelScope.launch(Dispatchers.IO) {
            model.startSearch { }
        }
    }

    /**
     * Leaves selection mode completely: the adapter stops selecting, every item is unmarked and
     * all rows are redrawn, swiping is re-enabled, the colour and total count are restored, the
     * checkbox is unticked and both headings are reset.
     */
    fun clearSelection() {
        adapter.apply {
            selectionEnabled = false
            items.forEach { it.selected = false }
            notifyDataSetChanged()
        }
        RecoveryUtils.swipeable.value = true
        updateSelectionMode(false)
        binding.checkBox.isChecked = false
        binding.errorText.text = getString(R.string.results_title)
        binding.titleText.text = getString(R.string.item_title)
    }


    @JvmName("scanModelOf")
    fun getScanModel(): DataScanningViewModel {
        return viewModelDelegate.value
    }

    fun isSelectionMode(): Boolean {
        return adapter.selectionEnabled
    }

    /**
     * Only changes appearance and the shared selectionMode flag, without touching the adapter.
     * Callers therefore pass the adapter's current state through isSelectionMode().
     */
    fun updateSelectionMode(enabled: Boolean) {
        if (enabled) {
            RecoveryUtils.selectionMode.value = true
            val color = ColorResolver.resolve(requireContext(), R.color.text_state)
            binding.errorText.setTextColor(color)
            AppHelpers.hide(binding.totalFoundCount)

        } else {
            RecoveryUtils.selectionMode.value = false
            val color = ColorResolver.resolve(requireContext(), R.color.text_secondary)
            binding.errorText.setTextColor(color)
            AppHelpers.show(binding.totalFoundCount)

        }
    }

    /**
     * With three items selected, the heading reads the selected label followed by (3).
     */
    fun updateSelectedCount() {
        binding.errorText.text = "${getString(R.string.selected)} (${adapter.getSelectedItems().size})"
    }

    /**
     * Outside selection mode, a tap opens the preview with the item's path, name, size and date,
     * but only when the current destination is recoveredData. Inside selection mode it just
     * refreshes the count.
     */
    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppHelpers.mainActivity().secondaryFragment = this
        updateSelectionMode(isSelectionMode())

        // Swiping is allowed only while not selecting.
        RecoveryUtils.swipeable.value = !isSelectionMode()

        val args = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromAlreadyRecovered" to true
        )
        if (!isSelectionMode()) {
            if (AppHelpers.isCurrentDestination(this, R.id.recoveredData)) {
                AppHelpers.navigate(this, R.id.action_recoveredData_to_documentsPreview, args, null, 12)
            }
        } else {
            updateSelectedCount()
        }

        // allItems holds the whole list, so equal sizes mean every item is selected.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.item_title)
            binding.checkBox.isChecked = false
        }

        // When the last selected item has been deselected, the whole screen leaves selection mode.
        if (adapter.getSelectedItems().size == 0) {
            clearSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionEnabled = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * A refresh from the host runs a new scan exactly like a scan request, through startScanning.
     */
    override fun refresh() = onScanRequested()

    override fun onScanRequested() {
        startScanning()
    }

    override fun onItemPreview(position: Int, item: FileAttributes, thumbnail: ImageFilterView) = onPreviewRequested(position, item, thumbnail)

    /**
     * Passes the item and its thumbnail view to AppLogger.loadImage; no navigation happens on this
     * path.
     */
    override fun onPreviewRequested(position: Int, item: FileAttributes, thumbnail: ImageFilterView) {
        AppLogger.loadImage(item, thumbnail)
    }

    override fun onItemLongClick(item: FileAttributes) = onItemLongPressed(item)

    /**
     * Does the same selection bookkeeping as a tap, but it never navigates and never clears the
     * selection when the count is zero.
     */
    override fun onItemLongPressed(item: FileAttributes) {
        updateSelectionMode(isSelectionMode())

        RecoveryUtils.swipeable.value = !isSelectionMode()

        AppLogger.log(this, "recoverydebugpathlong===" + item.filePath)
        if (isSelectionMode()) {
            updateSelectedCount()
        }
        // allItems holds the whole list, so equal sizes mean every item is selected.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.item_title)
            binding.checkBox.isChecked = false
        }

    }


    /**
     * Set before a reload caused by a sort change, so the next loaded list skips the count
     * animation once (ResultCollector kind 13).
     */
    var reloadedBySort = false
    /**
     * The enter transition is set in onCreate, so it is in place before the fragment's view
     * appears.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.fragment_transition)
        enterTransition = transition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached to container. The binding is stored in the lateinit field that
        // every other method reads, so none of them may run before this.
        val binding = ListScreenBinding.inflate(layoutInflater)
        this.binding = binding
        val view = binding.root

        return view
    }

    /**
     * Republishes on every resume whether anything is loaded; for example, an empty allItems sets
     * hasItems to false.
     */
    override fun onResume() {
        super.onResume()

        // allItems holds the whole loaded list.
        RecoveryUtils.hasItems.value = allItems.size > (0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host's share, delete, sort and back signals.
        RecoveryUtils.shareRecovered.observe(viewLifecycleOwner) { share ->
            ResultObserver(this, 0).invoke(share)
        }
        RecoveryUtils.shareDeleteState.observe(viewLifecycleOwner) { delete ->
            ResultObserver(this, 1).invoke(delete)
        }
        // The sort signal is collected rather than observed, in the view's lifecycle scope, so the
        // collection is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            RecoveryUtils.sortChangedRecovered.collect { sorted -> ResultObserver(this@ScanResultsFragment, 2).invoke(sorted) }
        }
        RecoveryUtils.backRecovered.observe(viewLifecycleOwner) { back ->
            ResultObserver(this, 3).invoke(back)
        }

        // A sort that left the order unchanged only swaps the shimmer for the list.
        getScanModel().isListOrderSameAfterSort.observe(viewLifecycleOwner) { it ->
            ResultObserver(this, 4).invoke(it)
        }

        // The box has already toggled itself when the click arrives: checked selects every item,
        // unchecked clears the selection.
        binding.checkBox.setOnClickListener(ClickListener(this, 20))


        // The adapters and the first scan are set up only inside this block, so without an
        // activity the lateinit adapter stays unset.
        activity?.run {
            val resources = this.resources
            val rowHeight = resources.getDimensionPixelSize(R.dimen.dp_100)
            val displayMetrics = resources.displayMetrics
            val rowCount = (displayMetrics.heightPixels / rowHeight.toFloat()).toInt()
            // Rows that fit on one screen, truncated: a 2400 px screen with 300 px rows gives 8
            // rows and 8 * 3 - 3 = 21 placeholders.
            val placeholderCount = rowCount * 3 - 3

            shimmerAdapter = ShimmerAdapter(placeholderCount, "files")


            // An existing layout manager is kept, and one is added only when none is set; the same
            // rule applies to both lists.
            if (binding.listView.layoutManager == null) {
                binding.listView.setLayoutManager(LinearLayoutManager(this))
            }
            // The placeholder rows and the found files use separate RecyclerViews: listView holds
            // the shimmer, and recyclerView holds the real adapter.
            binding.listView.adapter = shimmerAdapter

            // Receives the activity and this fragment, which implements both listener interfaces.
            adapter = FileListAdapter(
                this,
                this@ScanResultsFragment
            )

            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
            }
            binding.recyclerView.adapter = adapter
            // A scan starts each time the view is created, once both lists are ready.
            startScanning()
        }
        // The recovered documents arrive here; ResultCollector kind 13 fills the list or shows
        // the empty state.
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection is tied to the view lifecycle, so it stops with the view and starts
            // again when onViewCreated runs for a new view.
            collectScanResults(this@ScanResultsFragment)
        }
    }

}
