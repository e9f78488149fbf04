package app.recovery.ui3

import android.app.Dialog
import android.os.Bundle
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
import app.recovery.lambdas.BaseFragment
import app.recovery.ui2.FileListAdapter
import app.scanprogress.OnItemActionListener
import app.selection.OnSelectionListener
import app.shimmer.ShimmerAdapter
import app.util.AppLogger
import app.util.ColorResolver
import app.util.RecoveryUtils
import app.util.ViewVisibilityUtils
import com.brarofen.photo.calbriapps.MainActivity
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding.ListScreenBinding

class DorveTorFragment : BaseFragment(12), OnItemActionListener,
    OnSelectionListener {
    lateinit var binding: ListScreenBinding
    lateinit var adapter: FileListAdapter
    var dialog: Dialog? = null
    private val viewModel: DataScanningViewModel by viewModels()
    var items = ArrayList<FileAttributes>()
    var permissionGranted = false
    /**
     * The checkbox stays disabled until the recoveredVideos observer re-enables it, so select-all
     * cannot act on a half-loaded list.
     */
    private fun startScan() {
        ViewVisibilityUtils.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        ViewVisibilityUtils.hide(binding.recyclerView)
        ViewVisibilityUtils.disable(binding.checkBox)
        // Runs in viewModelScope on IO, so loading is not cancelled when this view is destroyed.
        // Results arrive through recoveredVideos.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.loadRecoveredVideos()
        }
    }

    /**To clear the previous selection and restore the default state*/
    private fun clearSelection() {
        // Resets the selection flags and header texts, and sets selectionState back to true,
        // matching the idle state.
        adapter.selectionEnabled = false
        adapter.items.forEach { it.isSelected = false }
        adapter.notifyDataSetChanged()
        RecoveryUtils.selectionState.value = true
        setSelectionMode(false)
        binding.checkBox.isChecked = false
        binding.errorText.text = getString(R.string.str_recovered_header)
        binding.titleText.text = getString(R.string.str_select_all)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ListScreenBinding.inflate(layoutInflater)
        return binding.root
    }


    private fun updateViewVisibility(isVisible: Boolean) {
        // With items, container is shown and contentLayout hidden. Without items, the reverse.
        if (isVisible) {
            ViewVisibilityUtils.show(binding.container)
            ViewVisibilityUtils.hide(binding.contentLayout)
        } else {
            ViewVisibilityUtils.hide(binding.container)
            ViewVisibilityUtils.show(binding.contentLayout)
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
        RecoveryUtils.recoveryFinished.observe(viewLifecycleOwner) { finished ->
            if (finished == true) startScan()
        }
        RecoveryUtils.deleteFinished.observe(viewLifecycleOwner) { deleted ->
            if (deleted == true) startScan()
        }
        RecoveryUtils.selectionCleared.observe(viewLifecycleOwner) { cleared ->
            if (cleared == true) clearSelection()
        }
        RecoveryUtils.selectedCountChanged.observe(viewLifecycleOwner) {
            if (isSelectionMode()) updateSelectedCount()
        }
        // This observer touches adapter, which is only assigned further down. LiveData delivers
        // only once the owner is STARTED, so the assignment runs first.
        viewModel.recoveredVideos.observe(viewLifecycleOwner) { videos ->
            // Show the loaded videos in place of the shimmer placeholders
            items = ArrayList(videos)
            adapter.items.clear()
            adapter.items.addAll(items)
            adapter.notifyDataSetChanged()
            binding.shimmerLayout.stopShimmer()
            ViewVisibilityUtils.hide(binding.shimmerLayout)
            ViewVisibilityUtils.show(binding.recyclerView)
            binding.checkBox.isEnabled = true
            RecoveryUtils.hasItems.value = items.size > 0
        }
        binding.checkBox.setOnClickListener {
            // Before the first load finishes, items is empty, so select-all shows the toast.
            val isRecoveryListEmpty = items.isEmpty()
            if (isRecoveryListEmpty) {
                Toast.makeText(requireContext(), "No items to select", Toast.LENGTH_SHORT).show()
                binding.checkBox.isChecked = false
            } else {
                val isSelected = binding.checkBox.isChecked

                setSelectionMode(isSelected)
                if (isSelected) {
                    // Set the flag to true when checkbox is checked
                    RecoveryUtils.selectionState.value = true
                }
                // Clear existing selection before selecting all
                adapter.selectedItems.clear()
                adapter.items.forEach { it.isSelected = isSelected }
                // selectedItems is rebuilt from the flags just set. Unchecking therefore leaves it
                // empty, and checking fills it with every item.
                adapter.selectedItems.addAll(adapter.items.filter { it.isSelected })
                adapter.selectionEnabled = isSelected
                adapter.notifyDataSetChanged()
                // Update selection count UI
                updateSelectedCount()

                binding.checkBox.isChecked = isSelected
            }

        }

        activity?.let { context ->
            adapter = FileListAdapter(context, this)
            val density = context.resources.getDimensionPixelSize(R.dimen.item_width)
            val usedDisplayMetrics: DisplayMetrics = context.resources.displayMetrics
            val deviceHeight = usedDisplayMetrics.heightPixels.toFloat() / density
            // Placeholder count is screen rows times three, minus three. For example, 2000 px
            // height and a 400 px item_width give 5.0, so 5 * 3 - 3 = 12 shimmer items.
            val maxLoadCount = (deviceHeight).toInt() * 3 - 3
            val listAdapter =
                ShimmerAdapter(maxLoadCount, "videos")
            binding.listView.adapter = listAdapter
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

        lifecycleScope.launch {
            // Collects only while STARTED and restarts the collection on each return to the
            // foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                RecoveryUtils.hasItems.collect { hasItems -> updateViewVisibility(hasItems) }
            }
        }


    }

    private fun isSelectionMode(): Boolean = adapter.selectionEnabled

    private fun setSelectionMode(enabled: Boolean) {

        if (enabled) {
            RecoveryUtils.selectionActive.value = true
            val inactiveColor = ColorResolver.resolveColor(requireContext(), R.color.colorAccentSpare)
            binding.errorText.setTextColor(inactiveColor)
            ViewVisibilityUtils.hide(binding.totalFoundCount)
        } else {
            RecoveryUtils.selectionActive.value = false

            val secondaryColor = ColorResolver.resolveColor(requireContext(), R.color.secondaryColor)
            binding.errorText.setTextColor(secondaryColor)

            ViewVisibilityUtils.show(binding.totalFoundCount)
        }
    }

    private fun updateSelectedCount() {
        val selectedCount = adapter.selectedItems.size
        val countText = "${getString(R.string.str_recovered_files)} ($selectedCount)"
        binding.errorText.text = countText
    }

    override fun onItemClicked(position: Int, item: FileAttributes, imageView: ImageFilterView) {
        MainActivity.instance.secondaryFragment = this
        // Re-applies the header colour and count visibility for the adapter's current mode.
        setSelectionMode(isSelectionMode())

        // selectionState is true only while no selection is active.
        RecoveryUtils.selectionState.value = !isSelectionMode()

        val bundle = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "videoTime" to item.videoTime,
            "fromAlreadyRecovered" to true
        )
        if (isSelectionMode()) updateSelectedCount()
        if (!isSelectionMode()) {
            // Navigates only from recoveredFragment. This keeps a second tap from firing the
            // action from the preview screen.
            if (hasDestination(R.id.recoveredFragment)) {
                navigate(
                    R.id.action_recoveredFragment_to_previewFragment,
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

    override fun onItemSelectionChanged(item: FileAttributes) {
        setSelectionMode(enabled = isSelectionMode())
        RecoveryUtils.selectionState.value = !isSelectionMode()
        AppLogger.log(
            this@DorveTorFragment, "recoverydebugpathlong===" + item.filePath
        )
        if (isSelectionMode()) updateSelectedCount()
        if (adapter.selectedItems.size == items.size) {
            binding.titleText.text = getString(R.string.str_unselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.str_select_all)
            binding.checkBox.isChecked = false
        }
    }

    override fun onItemLogged(itemPosition: Int, item: FileAttributes) {
        AppLogger.logItem(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_left)
    }

    override fun onScanRequested() {
      startScan()
    }

}
