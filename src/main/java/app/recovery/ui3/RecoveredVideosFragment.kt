/*
 * Shows the already recovered videos in a two-column staggered grid, with a shimmer placeholder
 * grid while the list loads. onViewCreated builds both adapters, subscribes to the shared
 * RecoveryUtils signals and the view model, and then calls startScan. startScan hides the grid and
 * loads through DataScanningViewModel on an IO coroutine, and DataScanningCollector receives the
 * result on the view's lifecycle scope. Taps and long presses come back through
 * OnItemActionListener and drive selection mode. The fragment mirrors that mode in
 * RecoveryUtils.selectionMode, RecoveryUtils.swipeable, the header text and the select-all
 * checkbox.
 */
package app.recovery.ui3

import android.app.Dialog
import android.os.Bundle
import app.util.isCurrentDestination
import app.util.navigate
import android.transition.TransitionInflater
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.model.FileAttributes
import app.model.isSelected
import app.model.videoTime
import app.recovery.lambdas.BaseFragment
import app.recovery.lambdas.ClickListener
import app.recovery.ui2.FileListAdapter
import app.scanprogress.OnItemActionListener
import selection.OnSelectionListener
import app.shimmer.ShimmerAdapter
import logging.AppLogger
import colors.ColorResolver
import app.util.RecoveryUtils
import app.util.AppHelpers
import com.brarofen.photo.calbriapps.MainActivity
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding.ListScreenBinding

class RecoveredVideosFragment : BaseFragment(12), OnItemActionListener,
    OnSelectionListener {
    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ListScreenBinding
    /**
     * Assigned in onViewCreated only while an activity is attached. isSelectionMode,
     * clearSelection and every click callback need it set.
     */
    lateinit var adapter: FileListAdapter
    var dialog: Dialog? = null
    /**
     * Scoped to this fragment, so the loaded list survives configuration changes but not the
     * fragment's removal.
     */
    private val viewModel: DataScanningViewModel by viewModels()
    @JvmName("viewModelOf")
    fun getViewModel(): DataScanningViewModel = viewModel
    /**
     * Its size is compared with adapter.selectedItems to choose between select all and unselect
     * all, and it is published to RecoveryUtils.hasItems on resume.
     */
    var items = ArrayList<FileAttributes>()
    var reloadedBySort = false
    /**
     * The checkbox stays disabled until ResultCollector re-enables it with the loaded list, so
     * select-all cannot act on a half-loaded list.
     */
    fun startScan() {
        // The placeholder stays up and the real list stays hidden until the collector delivers
        // results.
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)
        // Runs in viewModelScope on IO, so loading is not cancelled when this view is destroyed.
        // Results arrive through videoScanResultState.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.loadRecoveredVideos()
        }
    }

    /**To clear the previous selection and restore the default state*/
    fun clearSelection() {
        // Resets the selection flags and header texts, and sets selectionState back to true,
        // matching the idle state.
        adapter.selectionEnabled = false
        // Clears the flag on every item, not only on those in selectedItems, so no row keeps a
        // stale check.
        adapter.items.forEach { it.isSelected = false }
        adapter.notifyDataSetChanged()
        // Set the flag to true when checkbox is checked
        RecoveryUtils.swipeable.value = true
        // Restores the secondary header colour, shows the total count again and publishes
        // selectionMode false.
        setSelectionMode(false)
        binding.checkBox.isChecked = false
        binding.errorText.text = getString(R.string.str_recovered_header)
        binding.titleText.text = getString(R.string.str_select_all)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's own layoutInflater rather than the passed one, and does not attach
        // to container. The fragment manager adds the returned root.
        binding = ListScreenBinding.inflate(layoutInflater)
        return binding.root
    }


    fun updateViewVisibility(isVisible: Boolean) {
        // With items, container is shown and contentLayout hidden. Without items, the reverse.
        if (isVisible) {
            AppHelpers.show(binding.container)
            AppHelpers.hide(binding.contentLayout)
        } else {
            AppHelpers.hide(binding.container)
            AppHelpers.show(binding.contentLayout)
        }
    }

    override fun onResume() {
        super.onResume()
        // hasItems is shared state. Republishing on resume restores this screen's value after
        // another screen changed it.
        RecoveryUtils.hasItems.value = items.size > 0
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A finished recovery or deletion changes the files on disk, so the list is reloaded.
        // The host's share, delete, sort and back signals.
        RecoveryUtils.shareRecovered.observe(viewLifecycleOwner) { share ->
            ScreenActionLambda(this, 0).invoke(share)
        }
        // Like the share observer, each host signal goes to ScreenActionLambda with its own kind.
        // Binding to viewLifecycleOwner drops the observers with the view, so a recreated view
        // does not stack duplicates.
        RecoveryUtils.shareDeleteState.observe(viewLifecycleOwner) { delete ->
            ScreenActionLambda(this, 1).invoke(delete)
        }
        // The sort signal is a flow and is collected, not observed. The coroutine is cancelled
        // when the view's lifecycle scope ends.
        viewLifecycleOwner.lifecycleScope.launch {
            RecoveryUtils.sortChangedRecovered.collect { sorted -> ScreenActionLambda(this@RecoveredVideosFragment, 2).invoke(sorted) }
        }
        RecoveryUtils.backRecovered.observe(viewLifecycleOwner) { back ->
            ScreenActionLambda(this, 3).invoke(back)
        }
        // A sort that left the order unchanged only swaps the shimmer for the grid.
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner) { same ->
            ScreenActionLambda(this, 4).invoke(same)
        }
        // The box has already toggled itself when the click arrives: checked selects every item,
        // unchecked clears the selection.
        binding.checkBox.setOnClickListener(ClickListener(this, 22))

        // Everything needing a context is built here. Without an attached activity, neither
        // adapter is created and no load starts.
        activity?.let { context ->
            adapter = FileListAdapter(context, this)
            val itemWidth = context.resources.getDimensionPixelSize(R.dimen.item_width)
            val displayMetrics: DisplayMetrics = context.resources.displayMetrics
            // Float division keeps the fraction until truncation. For example, 2100 px / 400 px =
            // 5.25, which truncates to 5.
            val rowCount = displayMetrics.heightPixels.toFloat() / itemWidth
            // Placeholder count is screen rows times three, minus three. For example, 2000 px
            // height and a 400 px item_width give 5.0, so 5 * 3 - 3 = 12 shimmer items.
            val placeholderCount = (rowCount).toInt() * 3 - 3
            val shimmerAdapter =
                ShimmerAdapter(placeholderCount, "videos")
            // Uses the same two vertical columns as the real grid below.
            binding.listView.layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            binding.listView.adapter = shimmerAdapter
            // Keeps a layout manager if one is already set, and adds the two-column grid only when
            // none is.
            if (binding.recyclerView.layoutManager == null) {
                val layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                binding.recyclerView.layoutManager = layoutManager
            }

            binding.recyclerView.adapter = adapter
            startScan()
        }

        // The recovered videos arrive here; ResultCollector kind 14 fills the grid or shows the
        // empty state.
        viewLifecycleOwner.lifecycleScope.launch {
            DataScanningCollector(this@RecoveredVideosFragment).collect()
        }


    }

    fun isSelectionMode(): Boolean = adapter.selectionEnabled

    fun setSelectionMode(enabled: Boolean) {

        // Selecting means accent-coloured header text and a hidden total count. Otherwise the text
        // is secondary-coloured and the count is visible.
        if (enabled) {
            RecoveryUtils.selectionMode.value = true
            // requireContext throws IllegalStateException when the fragment is detached, so this
            // must run while it is attached.
            val selectedColor = ColorResolver.resolve(requireContext(), R.color.colorAccentSpare)
            binding.errorText.setTextColor(selectedColor)
            AppHelpers.hide(binding.totalFoundCount)
        } else {
            RecoveryUtils.selectionMode.value = false

            val secondaryColor = ColorResolver.resolve(requireContext(), R.color.secondaryColor)
            binding.errorText.setTextColor(secondaryColor)

            AppHelpers.show(binding.totalFoundCount)
        }
    }

    fun updateSelectedCount() {
        // For example, three selected items give the recovered-files label followed by "(3)".
        val selectedCount = adapter.selectedItems.size
        val countText = "${getString(R.string.str_recovered_files)} ($selectedCount)"
        binding.errorText.text = countText
    }

    /**
     * The interface's default onItemClicked calls onItemPreview. Here the direction is reversed,
     * so onItemClicked must stay overridden or the two calls would recurse.
     */
    override fun onItemPreview(position: Int, item: FileAttributes, imageView: ImageFilterView) = onItemClicked(position, item, imageView)

    override fun onItemClicked(position: Int, item: FileAttributes, imageView: ImageFilterView) {
        // The !! throws NullPointerException when MainActivity.instance is unset.
        MainActivity.instance!!.secondaryFragment = this
        // Re-applies the header colour and count visibility for the adapter's current mode.
        setSelectionMode(isSelectionMode())

        // selectionState is true only while no selection is active.
        RecoveryUtils.swipeable.value = !isSelectionMode()

        // Arguments for action_recoveredData_to_videoPreview. fromAlreadyRecovered is always true
        // from this screen.
        val bundle = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "videoTime" to item.videoTime,
            "fromAlreadyRecovered" to true
        )
        // In selection mode, a tap only refreshes the count. Outside it, the tap opens the preview
        // instead.
        if (isSelectionMode()) updateSelectedCount()
        if (!isSelectionMode()) {
            // Navigates only from recoveredData. This keeps a second tap from firing the
            // action from the preview screen.
            if (isCurrentDestination(R.id.recoveredData)) {
                navigate(
                    R.id.action_recoveredData_to_videoPreview,
                    bundle
                )
            }
        }
        // With an empty list and nothing selected, 0 == 0 shows "unselect all" for a moment. The
        // zero check below then resets the title through clearSelection.
        if (adapter.selectedItems.size == items.size) {
            binding.titleText.text = getString(R.string.str_unselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.str_select_all)
            binding.checkBox.isChecked = false
        }
        // Deselecting the last item leaves selection mode completely.
        if (adapter.selectedItems.size == 0) {
            clearSelection()
            if (adapter.selectedItems.isEmpty()) {
                adapter.selectionEnabled = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reverses the interface default, where onItemSelectionChanged calls onItemLongClick, so the
     * body lives in onItemSelectionChanged.
     */
    override fun onItemLongClick(item: FileAttributes) = onItemSelectionChanged(item)

    override fun onItemSelectionChanged(item: FileAttributes) {
        // Reads the adapter's current flag, so the header and RecoveryUtils.swipeable reflect
        // whatever the press did to selection mode.
        setSelectionMode(enabled = isSelectionMode())
        RecoveryUtils.swipeable.value = !isSelectionMode()
        AppLogger.log(
            this@RecoveredVideosFragment, "recoverydebugpathlong===" + item.filePath
        )
        if (isSelectionMode()) updateSelectedCount()
        // For example, 5 of 5 selected shows unselect all with a checked box, and 4 of 5 shows
        // select all. Unlike a tap, a long press never calls clearSelection at zero.
        if (adapter.selectedItems.size == items.size) {
            binding.titleText.text = getString(R.string.str_unselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.str_select_all)
            binding.checkBox.isChecked = false
        }
    }

    /**
     * Also reversed from the interface default, so a plain row tap ends in onItemLogged.
     */
    override fun onItemSelected(itemPosition: Int, item: FileAttributes) = onItemLogged(itemPosition, item)

    override fun onItemLogged(itemPosition: Int, item: FileAttributes) {
        AppLogger.log(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_left)
    }

    /**
     * A host refresh reloads the list and shows the shimmer again.
     */
    override fun refresh() = onScanRequested()

    override fun onScanRequested() {
      startScan()
    }

}
