/*
 * Shows the duplicate files found for one media kind, picked by boolean navigation arguments that
 * set the header and the adapter's finder label. onViewCreated wires the buttons, fills a
 * placeholder list and the real adapter, then starts collecting the duplicate list into them.
 * Select-all changes the adapter's selection, and updateSummary then recomputes the selected count
 * and total size. A back-press callback is added on each resume and removed on each pause. The
 * adapter is assigned only inside activity?.let, so select-all and updateSummary need that step to
 * have run.
 */
package com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds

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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.recovery.lambdas.BaseFragment
import app.duplicates.ui.DuplicateContentAction
import app.duplicates.ui.DuplicateListCollector
import app.shimmer.ShimmerAdapter
import app.recovered.viewpager.BackPressedCallback
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import databinding.DuplicateContentBinding
import databinding.DeleteDuplicatesDialogBinding
import app.duplicates.ui.SelectedItemsCollector
import app.duplicates.ui.DuplicateFilesAdapter
import app.recovery.ui2.FileListAdapter
import app.data.ScanDataHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.scanprogress.OnItemActionListener
import logging.AppLogger
import app.model.FileAttributes
import app.util.RecoveryUtils

class DuplicateContent : BaseFragment(8), OnItemActionListener {

    lateinit var binding: DuplicateContentBinding
    var dialog: Dialog? = null
    lateinit var adapter: DuplicateFilesAdapter
    private lateinit var shimmerAdapter: ShimmerAdapter
    /**
     * Set from the arguments in onViewCreated; only the first true flag, in the order images,
     * videos, audios, files, picks the header and finder label.
     */
    var fromDuplicateImagesFinder: Boolean = false
    var fromDuplicateVideosFinder: Boolean = false
    var fromDuplicateAudiosFinder: Boolean = false
    var fromDuplicateFilesFinder: Boolean = false

    /** The running collector of the duplicate list; a reload cancels it before starting anew. */
    private var collectJob: Job? = null

    /**
     * Kept so onPause can disable and remove the same callback that onResume registered.
     */
    private var backPressedCallback: BackPressedCallback? = null

    private val itemList = ArrayList<Any>()

    val viewModel: DataScanningViewModel by viewModels()

    /**
     * The slide_right transition is set as the enter transition before the view exists, so it
     * plays when this fragment is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_right)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DuplicateContentBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Disabling and removing the callback stops a paused fragment from handling back presses;
     * onResume then adds a new one.
     */
    override fun onPause() {
        backPressedCallback?.isEnabled = false
        backPressedCallback?.remove()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Register a fresh back callback each time the fragment is resumed
        backPressedCallback = BackPressedCallback(this, 17)
        // Tying the callback to viewLifecycleOwner also drops it when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback!!
        )
    }

    /**
     * Selecting an item only logs its path here; the summary is not refreshed by this call.
     */
    override fun onItemSelected(position: Int, fileAttributes: FileAttributes) {
        AppLogger.log(this, "duplicateSelected ${fileAttributes.filePath}")
    }

    override fun onItemPreview(position: Int, fileAttributes: FileAttributes, imageView: ImageFilterView) {
        AppLogger.log(this, "duplicatePreview ${fileAttributes.filePath}")
    }

    /**
     * A long click has no effect in this screen.
     */
    override fun onItemLongClick(fileAttributes: FileAttributes) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // getBoolean yields false for a missing key, and the == true check also covers null
        // arguments, so every flag defaults to false.
        fromDuplicateImagesFinder = arguments?.getBoolean("fromDuplicateImagesFinder") == true
        fromDuplicateVideosFinder = arguments?.getBoolean("fromDuplicateVideosFinder") == true
        fromDuplicateAudiosFinder = arguments?.getBoolean("fromDuplicateAudiosFinder") == true
        fromDuplicateFilesFinder = arguments?.getBoolean("fromDuplicateFilesFinder") == true

        // If no flag is true, the header keeps its layout text.
        when {
            fromDuplicateImagesFinder -> {
                binding.header.text = getString(R.string.duplicate_images)
            }
            fromDuplicateVideosFinder -> {
                binding.header.text = getString(R.string.duplicate_videos)
            }
            fromDuplicateAudiosFinder -> {
                binding.header.text = getString(R.string.duplicate_audios)
            }
            fromDuplicateFilesFinder -> {
                binding.header.text = getString(R.string.duplicate_files)
            }
        }

        RecoveryUtils.setDebouncedClickListener(binding.btnBack){
            findNavController().popBackStack()
        }

        // Reads the checkbox state after the click, so a checked box selects every row and an
        // unchecked one clears them; all rows are redrawn, then the summary is recomputed.
        binding.selectAll.setOnClickListener{
                val isChecked = binding.selectAll.isChecked
                if (isChecked) {
                    adapter.selectAll()
                } else {
                    adapter.deselectAll()
                }
                adapter.notifyDataSetChanged()
                updateSummary()
            }

        // Confirm, then delete the selected copies behind a progress dialog.
        RecoveryUtils.setDebouncedClickListener(binding.deleteBtn) { DuplicateContentAction(this, 1)() }

        activity?.let {
            val itemHeight = it.resources.getDimensionPixelSize(R.dimen.item_height).toFloat()
            val screenHeight = it.resources.displayMetrics.heightPixels
            // Enough placeholder rows to fill the screen while loading
            val itemCount = ((screenHeight /itemHeight).toInt() * 3) - 3
            shimmerAdapter = ShimmerAdapter(itemCount,"duplicate")
            // A layout manager is set only when none exists, so one already on the view is kept.
            if (binding.shimmerRecyclerRv.layoutManager == null) {
                binding.shimmerRecyclerRv.layoutManager = LinearLayoutManager(it)
            }
            binding.shimmerRecyclerRv.adapter = shimmerAdapter
            val finder = when {
                fromDuplicateImagesFinder -> "Images"
                fromDuplicateVideosFinder -> "Videos"
                fromDuplicateAudiosFinder -> "Audios"
                fromDuplicateFilesFinder -> "Files"
                else -> ""
            }
            adapter = DuplicateFilesAdapter(it, this, finder)
            if (binding.dataRecyclerRv.layoutManager == null) {
                binding.dataRecyclerRv.layoutManager = LinearLayoutManager(it)
            }
            binding.dataRecyclerRv.adapter = adapter
            startShimmerAndCollect()
        }
    }

    fun startShimmerAndCollect() {
        AppHelpers.show(binding.contentLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.headerLayout)
        AppHelpers.show(binding.frameLayout)
        binding.frameLayout.startShimmer()
        AppHelpers.hide(binding.infoLayout)
        // The type's grouped-duplicate list (written by groupDuplicates) is rendered by
        // RecoveryEventCollector kind 5. A reload replaces the previous collector.
        collectJob?.cancel()
        // Launched in the view lifecycle scope, so collection also stops when the view is
        // destroyed.
        collectJob = viewLifecycleOwner.lifecycleScope.launch {
            DuplicateListCollector(this@DuplicateContent).collect(this)
        }
    }

    /**
     * The total adds each selected item's fileSize, so it is zero and shows "0 Kb" when nothing is
     * selected.
     */
    fun updateSummary(){
        val selectedItems = adapter.getSelectedItems()

        binding.selectedCount.text = selectedItems.size.toString()

        var totalSizeKb = 0L

        selectedItems.forEach { item ->
            totalSizeKb += item.fileSize
        }

        val totalSizeText = when {
            // From 1024 * 1024 upward the sum is shown in whole MB, truncated; for example,
            // 5,242,880 gives "5 MB".
            totalSizeKb >= 1024 * 1024 -> {
                val totalSizeMb = (totalSizeKb / (1024.0 * 1024)).toInt()
                // The GB figure divides by 1000 and starts from the truncated MB value:
                // 2,147,483,648 gives 2048 MB and then "2.05 GB".
                if (totalSizeMb>1000){
                    "%.2f GB".format(totalSizeMb.toDouble() / 1000)
                } else{
                    "$totalSizeMb MB"
                }
            }
            else -> {
                // Below the MB threshold the sum is divided by 1024 and truncated; for example,
                // 500,000 gives "488 Kb".
                val totalSizeKbConverted = totalSizeKb / 1024.0
                "${totalSizeKbConverted.toInt()} Kb"
            }
        }

        binding.selectedSize.text = totalSizeText
    }

    /** Shows the delete progress in the dialog's message while the selected copies are deleted. */
    suspend fun showDeleteProgress(dialogBinding: DeleteDuplicatesDialogBinding) {
        SelectedItemsCollector(this, dialogBinding.messageText).collect()
    }

    /**
     * Shows or hides the loading view on request.
     */
    fun setLoadingVisible(show: Boolean) {
        if (show) AppHelpers.show(binding.loadingView) else AppHelpers.hide(binding.loadingView)
    }

}
