package scanui

import adapters.FileListAdapter
import android.app.Dialog
import android.os.Bundle
import android.support.v4.media.session.b_2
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
import colors.ColorResolver
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import helpers.AppLogger
import helpers.BundleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.FileAttributes
import app.scanprogress.OnItemActionListener
import selection.OnSelectionListener
import shimmer.ShimmerListAdapter
import app.util.RecoveryUtils
import viewbinding.ListScreenBinding

class ScanResultsFragment : BaseFragment(10), OnItemActionListener,
    OnSelectionListener {
    private lateinit var binding: ListScreenBinding
    private lateinit var adapter: FileListAdapter
    private lateinit var shimmerAdapter: ShimmerListAdapter
    var dialog: Dialog? = null

    private val selectedItems = ArrayList<FileAttributes>()
    /**
     * The view model is shared with the parent fragment, so this fragment must be hosted inside
     * one; requireParentFragment throws otherwise. It is resolved lazily on first access.
     */
    private val viewModelDelegate =
        viewModels<DataScanningViewModel>(ownerProducer = { requireParentFragment() })

    private fun toggleScanView(fragment: ScanResultsFragment, show: Boolean) {
        val binding = fragment.binding
        if (show) {
            b_2.Z(binding.container)
            b_2.F(binding.contentLayout)
        } else {
            b_2.F(binding.container)
            b_2.Z(binding.contentLayout)
        }
    }

    fun startScanning() {
        b_2.Z(binding.shimmerLayout)
        this.binding.shimmerLayout.startShimmer()

        b_2.F(binding.listView)
        b_2.r(binding.checkBox)

        val model = getScanModel()
        // The search runs on the IO dispatcher in viewModelScope. This keeps it off the main
        // thread and lets it outlive this fragment's view.
        model.viewModelScope.launch(Dispatchers.IO) {
            model.startSearch { }
        }
    }

    fun clearSelection() {
        adapter.apply {
            selectionEnabled = false
            items.forEach { it.selected = false }
            notifyDataSetChanged()
        }
        RecoveryUtils.restoreEnabled.value = true
        updateSelectionMode(false)
        binding.checkBox.isChecked = false
        binding.errorText.text = getString(R.string.results_title)
        binding.titleText.text = getString(R.string.item_title)
    }


    fun getScanModel(): DataScanningViewModel {
        return viewModelDelegate.value
    }

    private fun isSelectionMode(): Boolean {
        return adapter.selectionEnabled
    }

    private fun updateSelectionMode(enabled: Boolean) {
        if (enabled) {
            RecoveryUtils.selectionMode.value = true
            val color = ColorResolver.resolve(requireContext(), R.color.text_state)
            binding.errorText.setTextColor(color)
            b_2.F(binding.totalFoundCount)

        } else {
            RecoveryUtils.selectionMode.value = false
            val color = ColorResolver.resolve(requireContext(), R.color.text_secondary)
            binding.errorText.setTextColor(color)
            b_2.Z(binding.totalFoundCount)

        }
    }

    private fun updateSelectedCount() {
        // Produces text such as "Selected (3)" from the adapter's current selection.
        binding.errorText.text = "${getString(R.string.selected)} (${adapter.getSelectedItems().size})"
    }

    override fun onItemSelected(position: Int, item: FileAttributes) {
        val file: FileAttributes = item
        b_2.y().secondaryFragment = this
        updateSelectionMode(isSelectionMode())

        // Restoring is enabled only outside selection mode.
        RecoveryUtils.restoreEnabled.value = !isSelectionMode()

        val args = BundleUtils.createBundle(
            "itemPath" to file.filePath,
            "itemName" to file.fileName,
            "itemSize" to file.fileSize,
            "itemDate" to file.fileDate,
            "fromAlreadyRecovered" to true
        )
        if (!isSelectionMode()) {
            if (b_2.o(this, R.id.previewFragment)) {
                b_2.Q(this, R.id.previewAction, args, null, 12)
            }
        } else {
            updateSelectedCount()
        }

        // selectedItems is filled only by the select-all click. Equal sizes mean the current
        // selection matches the last select-all count.
        if (adapter.getSelectedItems().size == selectedItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.item_title)
            binding.checkBox.isChecked = false
        }

        // Deselecting the last item leaves selection mode. clearSelection also resets the title
        // and checkbox set just above.
        if (adapter.getSelectedItems().size == 0) {
            clearSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionEnabled = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onScanRequested() {
        startScanning()
    }

    override fun onPreviewRequested(position: Int, item: FileAttributes, thumbnail: ImageFilterView) {
        AppLogger.showPreview(item, thumbnail)
    }

    override fun onItemLongPressed(item: FileAttributes) {
        updateSelectionMode(isSelectionMode())

        RecoveryUtils.restoreEnabled.value = !isSelectionMode()

        AppLogger.log(this, "recoverydebugpathlong===" + item.filePath)
        if (isSelectionMode()) {
            updateSelectedCount()
        }
        if (adapter.getSelectedItems().size == selectedItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.item_title)
            binding.checkBox.isChecked = false
        }

    }


    /**
     * Set from scanJobScope. The scanCompleted observer acts only while this is true, then resets
     * it, so a repeated completion signal finalizes the view once.
     */
    private var pendingUpdate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.fragment_transition)
        // Set in onCreate so the transition is in place before the fragment is first shown.
        enterTransition = transition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ListScreenBinding.inflate(layoutInflater)
        this.binding = binding
        val view = binding.root

        return view
    }

    override fun onResume() {
        super.onResume()

        // Reflects only items recorded by select-all, not single taps.
        RecoveryUtils.hasSelectedItems.value = selectedItems.size > (0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        RecoveryUtils.scanResults.observe(viewLifecycleOwner) { files: List<FileAttributes> ->
            adapter.submitList(files)
        }
        // Observe data changes
        RecoveryUtils.scanProgress.observe(viewLifecycleOwner) { progress: Int? ->
                binding.totalFoundCount.text = progress.toString() + "%"
        }
        // Observe data changes
        RecoveryUtils.scanStatus.observe(viewLifecycleOwner) { _: String? ->
        }
        RecoveryUtils.scanCompleted.observe(viewLifecycleOwner) { completed: Boolean ->
            if (completed && pendingUpdate) {
                pendingUpdate = false // Reset

                // No results after completion switches to the alternate view.
                if (adapter.itemCount==0){
                    toggleScanView(this, false)
                }

                updateSelectionMode(isSelectionMode())

                binding.shimmerLayout.stopShimmer()

                b_2.F(binding.shimmerLayout)
                b_2.Z(binding.listView)
                binding.checkBox.enable()

            }
        }

        val job = getScanModel()
        job.scanJobScope.observe(viewLifecycleOwner) { it ->
            pendingUpdate = it

            // When the flag is raised, the list is emptied and the shimmer stopped before results
            // arrive.
            if (it) {
                adapter.submitList(emptyList())
                updateSelectionMode(isSelectionMode())

                binding.shimmerLayout.stopShimmer()

                b_2.F(binding.shimmerLayout)
                b_2.Z(binding.listView)
                binding.checkBox.enable()

            }
        }




        // Set click listeners
        binding.checkBox.setOnClickListener {
            // With any item selected the checkbox clears the selection. With none selected it
            // selects every visible item and records them.
            if (!adapter.getSelectedItems().isEmpty()) {
                clearSelection()
            } else {
                adapter.selectAllVisibleItems()
                selectedItems.addAll(adapter.getSelectedItems())

            }


            adapter.notifyDataSetChanged()

            updateSelectedCount()

            // After clearSelection the adapter count is 0, so this matches only while
            // selectedItems is also empty.
            if (adapter.getSelectedItems().size == selectedItems.size) {
                binding.titleText.text = getString(R.string.deselect_all)
                binding.checkBox.isChecked = true
            } else {
                binding.titleText.text = getString(R.string.item_title)
                binding.checkBox.isChecked = false
            }
        }


        activity?.run {
            val resources = this.resources
            val dimen = resources.getDimensionPixelSize(R.dimen.dp_100)
            val dm = resources.displayMetrics
            val number = (dm.heightPixels / dimen.toFloat()).toInt()
            // The shimmer placeholder count scales with screen height. For example, 2000 px tall
            // with dp_100 at 250 px gives 8, and 8 * 3 - 3 = 21 rows.
            val fakeCount = number * 3 - 3

            shimmerAdapter = ShimmerListAdapter(fakeCount, "files")


            // A layout manager already set by the layout is kept.
            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
            }
            binding.recyclerView.adapter = shimmerAdapter

            // The observers above read adapter only when LiveData delivers. That happens once the
            // view lifecycle is started, after this method has assigned it.
            adapter = FileListAdapter(
                this,
                this@ScanResultsFragment
            )

            if (binding.listView.layoutManager == null) {
                binding.listView.setLayoutManager(LinearLayoutManager(this))
            }
            binding.listView.adapter = adapter
            // Runs last because startScanning uses binding views, which must already have their
            // layout managers and adapters.
            startScanning()
        }
        lifecycleScope.launch {
        }
    }

}
