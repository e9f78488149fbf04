/*
 * Shows video results in a three-column grid, with a shimmer placeholder grid until results
 * arrive. On view creation it attaches the adapter, starts a cache observer in the view model's
 * scope and runs observeScanState in the view's own scope. A click either opens the preview or
 * refreshes the selection count, depending on the adapter's selection flag. After either kind of
 * click, the select-all text and checkbox are synced with the items list. Selection state is
 * shared with other screens through RecoveryUtils live data, and selectedPosition lets onResume
 * scroll back to the last item opened. The back callback is added in onResume and removed in
 * onPause, so those two must stay paired.
 */
package app.recovery.result2

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asLiveData
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import app.model.FileAttributes
import app.shimmer.ShimmerAdapter
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.CallbackAdapter
import app.recovery.lambdas.ClickListener
import app.scanprogress.OnItemActionListener
import app.datascan.collectors.VideoCacheObserver
import app.util.RecoveryUtils
import logging.AppLogger
import app.util.AppHelpers
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FileListAdapter
import viewbinding.ListScreenBinding
import colors.ColorResolver

@AndroidEntryPoint
class VideosListFragment : Fragment() , OnItemActionListener{
     /**
      * Set in onCreateView; any method that touches it earlier throws.
      */
     lateinit var binding: ListScreenBinding
    /**
     * Assigned only in onViewCreated while an activity is attached, so isSelectionMode and every
     * click handler throw if they run before that.
     */
    lateinit var adapter: FileListAdapter
    private var backPressedCallback: BackPressedCallback? = null
    var reloadedBySort = false
    /**
     * Starts empty. Its size decides whether the header shows "unselect all" and, in onResume,
     * whether the sort button is visible.
     */
    var items: ArrayList<FileAttributes> = ArrayList()

    /**
     * Scoped to the activity, so every fragment of that activity shares this one instance and the
     * scans it runs.
     */
    val viewModel: DataScanningViewModel by viewModels({ requireActivity() })

    /**
     * Only logs the item; selection itself is handled in onItemPreview and onItemLongClick.
     */
    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(item)
    }


    override fun onItemPreview(position: Int, item: FileAttributes, thumbnail: ImageFilterView) {
        // Mirrors the adapter's current selection flag onto the shared selection state and the
        // header text color.
        setSelectionMode(isSelectionMode())

        // Default mode is always the inverse of selection mode.
        RecoveryUtils.loadingLiveData.value = !isSelectionMode()

        // The bundle is built on every click, but it is used only when the click navigates.
        val args = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromGallery" to true
        )
        // setSelectionMode above changes only the shared flags and colors, never
        // adapter.selectionMode, so this check sees the same mode as the calls before it.
        if (!isSelectionMode()) {
            // Saved so that onResume scrolls back to this item on return from the preview.
            RecoveryUtils.selectedPosition = position
            // Navigates only while the results screen is the current destination.
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)
            ) {
                AppHelpers.navigateWithExtras(
                    fragment = this,
                    resId = R.id.action_recoveryResultMain_to_videoPreview,
                    args = args
                )
            }
        } else {
            // In selection mode there is no navigation; the header count is rewritten from the
            // adapter's current selection.
            updateSelectedCount()
        }
        // When every loaded item is selected, the header offers "unselect all" and shows as
        // checked.
        if (adapter.getSelectedItems().size == items.size) {
            binding.titleText.text = getString(R.string.unselect_all)
            binding.checkBox.setChecked(true)
        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.setChecked(false)
        }

        // Deselecting the last item leaves selection mode. This runs after the header update above
        // so that resetSelection has the final say; with no items, 0 == 0 would otherwise leave
        // "unselect all" checked.
        if (adapter.getSelectedItems().size == 0) {
            resetSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                // Clearing the adapter flag is what actually ends selection mode; setSelectionMode
                // only mirrors it. notifyDataSetChanged then rebinds every item under the new
                // mode.
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Uses the same header handling as a click, but it never navigates and never leaves selection
     * mode when nothing is selected.
     */
    override fun onItemLongClick(item: FileAttributes) {
        setSelectionMode(isSelectionMode())

        RecoveryUtils.loadingLiveData.value = !isSelectionMode()

        AppLogger.log(this@VideosListFragment, "recoverydebugpathlong===" + item.filePath)
        if (isSelectionMode()) {
            updateSelectedCount()
        }
        if (adapter.getSelectedItems().size == items.size) {
            binding.titleText.text = getString(R.string.unselect_all)
            binding.checkBox.setChecked(true)
        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.setChecked(false)
        }
    }

    // Switches between the empty layout and the selection bar
    fun showSelectionBar(show: Boolean) {
        // Exactly one of the two views is visible afterwards.
        if (show) {
            AppHelpers.hide(binding.emptyLayout)
            AppHelpers.show(binding.selectionBar)
        } else {
            AppHelpers.show(binding.emptyLayout)
            AppHelpers.hide(binding.selectionBar)
        }
    }


    /**
     * Each call launches another collector on the IO dispatcher, so calling it twice runs two
     * observers at once.
     */
    fun startScanning() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        // The select-all checkbox is disabled whenever a scan starts.
        AppHelpers.disable(binding.checkBox)

        // Runs in viewModelScope, so collection is tied to the view model, not to this fragment's
        // view.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            VideoCacheObserver(viewModel).observe()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the view exists, so the fade applies when the fragment enters.
        enterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.fade_through)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent; the inflater and
        // container parameters are not used.
        binding = ListScreenBinding.inflate(layoutInflater)
        return binding.root
    }


    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this@VideosListFragment, "RecoveryResultSCREEN_CHILD2_onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log(this@VideosListFragment, "RecoveryResultSCREEN_CHILD2_onDestroyView")

    }

    override fun onPause() {
        // Removed on pause because onResume registers a new callback each time; otherwise
        // callbacks would pile up across resumes.
        backPressedCallback?.apply {
            isEnabled = false
            remove()
        }
        AppLogger.log(this@VideosListFragment, "RecoveryResultSCREEN_CHILD2_onPause")
        // super.onPause runs only after the callback has been disabled and removed.
        super.onPause()
    }

    override fun onResume() {

        super.onResume()
        // Refreshed on every resume from the current item count.
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = items.size > 0
        // Uses the index stored by onItemPreview just before it navigated to the preview.
        binding.recyclerView.scrollToPosition(RecoveryUtils.selectedPosition)

        // A new callback instance is created on every resume; onPause removes it again.
        backPressedCallback = BackPressedCallback(this, 14)
        // Also bound to viewLifecycleOwner, so it is dropped when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback!!
        )
    }

    /**
     * All observers use viewLifecycleOwner, so they stop when the view is destroyed and are added
     * again when it is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this@VideosListFragment, "RecoveryResultSCREEN_CHILD2_onViewCreated")
        /*Mode Observer start here*/
        RecoveryUtils.sortChangedMain.asLiveData().observe(viewLifecycleOwner, CallbackAdapter(7, ScanStateListener(this, 0)))
        RecoveryUtils.sortEnabledLiveData.observe(viewLifecycleOwner, CallbackAdapter(7, ScanStateListener(this, 1)))

        // The select-all checkbox gets its click handling from ClickListener.
        binding.checkBox.setOnClickListener(ClickListener(this, 14))

        // The adapter is created only while attached to an activity; otherwise the lateinit
        // adapter stays unset.
        activity?.let {
            adapter = FileListAdapter(it, this, "gallery", 3)

            // The item width dimension is used as the row height when counting how many rows fit
            // on the screen.
            val itemWidth = it.resources.getDimensionPixelSize(R.dimen.item_width)
            val screenHeight = it.resources.displayMetrics.heightPixels
            // Rows that fit are truncated to a whole number. For example, 2400 px / 300 px gives 8
            // rows × 3 = 24, and 21 placeholders after subtracting 3.
            val totalItems = (screenHeight.toFloat() / itemWidth).toInt() * 3 // Total items that fit on one screen
            val shimmerAdapter = ShimmerAdapter(totalItems - 3, "videos")
            // listView holds only the placeholder grid; the real results go into recyclerView.
            binding.listView.adapter = shimmerAdapter

            // Keeps any layout manager that is already set and adds a three-column one only when
            // none exists.
            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager =
                    StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)

            }
            binding.recyclerView.adapter = adapter
            // Starts only after the adapter is attached, so results have a list to land in.
            startScanning()

        }


        /*Job Scanning Observer start here*/
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, CallbackAdapter(7, ScanStateListener(this, 2)))
        /*Data loaded observer here*/

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // The view's scope cancels this loader when the view is destroyed.
            observeScanState(this@VideosListFragment)
        }
    }

    /**
     * Clears the selection and restores the default header texts and checkbox state.
     */
    fun resetSelection() {
        adapter.clearSelection()
        // true marks default mode, which matches the !isSelectionMode() rule in the click
        // handlers.
        RecoveryUtils.loadingLiveData.value = true
        // This turns sortLiveData off, returns the header color to gray and shows emptyText again.
        setSelectionMode(false)
        binding.checkBox.setChecked(false)

        binding.errorText.text = getString(R.string.recovered_files)
        binding.titleText.text = getString(R.string.select_all)
    }

    fun isSelectionMode(): Boolean {
        // Reads the adapter's own flag, which is the single source of selection mode here.
        return adapter.selectionMode
    }

    /**
     * Mirrors a mode onto shared state and views only: sortLiveData, the errorText color and
     * emptyText visibility. Callers pass in the adapter's current flag.
     */
    fun setSelectionMode(enabled: Boolean) {
        if (enabled) {
            RecoveryUtils.sortLiveData.value = true

            val color = ContextCompat.getColor(requireContext(), R.color.color_F79E13)
            binding.errorText.setTextColor(color)
            AppHelpers.hide(binding.emptyText)
        } else {
            RecoveryUtils.sortLiveData.value = false

            val color = ContextCompat.getColor(requireContext(), R.color.nav_gray)
            binding.errorText.setTextColor(color)
            AppHelpers.show(binding.emptyText)
        }
    }

    fun updateSelectedCount() {
        val selectedCount = adapter.getSelectedItems().size
        // With 3 selected, the header reads the "selected" string followed by " (3)".
        val title = " ($selectedCount)"
        // Writes to errorText, the same view that resetSelection sets back to the recovered_files
        // text.
        binding.errorText.text = "${getString(R.string.selected)}$title"

    }

}
