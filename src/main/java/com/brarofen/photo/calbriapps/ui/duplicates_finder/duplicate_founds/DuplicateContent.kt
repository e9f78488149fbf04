package com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds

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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.recovery.lambdas.BaseFragment
import app.recovered.viewpager.BackPressedCallback
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import data.ScanDataHolder
import databinding.DuplicateContentBinding
import app.duplicates.ui.DuplicateFilesAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.scanprogress.OnItemActionListener
import logging.AppLogger
import app.model.FileAttributes
import utils.ClickUtils

/**
 * Lists duplicates of the one kind named by the argument flags, and deletes the selected ones.
 */
class DuplicateContent : BaseFragment(8), OnItemActionListener {

    private lateinit var binding: DuplicateContentBinding
    private var dialog: Dialog? = null
    private lateinit var adapter: DuplicateFilesAdapter
    private lateinit var shimmerAdapter: FileListAdapter
    private var fromDuplicateImagesFinder: Boolean = false
    private var fromDuplicateVideosFinder: Boolean = false
    private var fromDuplicateAudiosFinder: Boolean = false
    private var fromDuplicateFilesFinder: Boolean = false

    private var backPressedCallback: BackPressedCallback? = null

    private val itemList = ArrayList<Any>()

    private val viewModel: DataScanningViewModel by viewModels()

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

    override fun onPause() {
        // onResume adds a new callback on every resume. Removing it here keeps callbacks from
        // stacking on the dispatcher.
        backPressedCallback?.isEnabled = false
        backPressedCallback?.remove()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Register a fresh back callback each time the fragment is resumed
        backPressedCallback = BackPressedCallback(this, 17)
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback!!
        )
    }

    override fun onItemSelected(position: Int, fileAttributes: FileAttributes) {
        AppLogger.select(fileAttributes)
    }

    override fun onItemPreview(position: Int, fileAttributes: FileAttributes, imageView: ImageFilterView) {
        AppLogger.preview(fileAttributes, imageView)
    }

    override fun onItemDismissed(fileAttributes: FileAttributes) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A missing key or a null arguments bundle gives false. If several flags are true, the
        // first in this order wins, here and in every later when.
        fromDuplicateImagesFinder = arguments?.getBoolean("fromDuplicateImagesFinder") == true
        fromDuplicateVideosFinder = arguments?.getBoolean("fromDuplicateVideosFinder") == true
        fromDuplicateAudiosFinder = arguments?.getBoolean("fromDuplicateAudiosFinder") == true
        fromDuplicateFilesFinder = arguments?.getBoolean("fromDuplicateFilesFinder") == true

        // With no flag set, the header keeps the text from the layout.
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

        ClickUtils.setDebouncedClickListener(binding.btnBack){
            findNavController().popBackStack()
        }

        binding.selectAll.setOnClickListener{
                val isChecked = binding.selectAll.isChecked
                if (isChecked) {
                    adapter.selectAll()
                } else {
                    adapter.deselectAll()
                }
                // Rows are redrawn after every toggle, for both select and deselect.
                adapter.notifyDataSetChanged()
            }

        ClickUtils.setDebouncedClickListener(binding.deleteBtn) {
            setLoadingVisible(true)
            adapter.deleteSelectedItems()
            lifecycleScope.launch {
                when {
                    fromDuplicateImagesFinder -> viewModel.deleteDuplicateImagesFiles()
                    fromDuplicateVideosFinder -> viewModel.deleteDuplicateVideosFiles()
                    fromDuplicateAudiosFinder -> viewModel.deleteDuplicateAudioFiles()
                    fromDuplicateFilesFinder -> viewModel.deleteDuplicateDocumentFiles()
                }
                setLoadingVisible(false)
            }
        }

        activity?.let {
            val itemHeight = it.resources.getDimensionPixelSize(R.dimen.item_height).toFloat()
            val screenHeight = it.resources.displayMetrics.heightPixels
            // Enough placeholder rows to fill the screen while loading
            val itemCount = ((screenHeight /itemHeight).toInt() * 3) - 3
            // Example: a 2400 px screen with 80 px rows gives 30 * 3 - 3 = 87 placeholder rows.
            shimmerAdapter = FileListAdapter(itemCount,"duplicate")
            // A layout manager already set in the layout is kept rather than replaced.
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

    private fun startShimmerAndCollect() {
        b_2.Z(binding.shimmerContainer)
        binding.shimmerView.startShimmer()
        b_2.F(binding.footer)
        b_2.Z(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        b_2.F(binding.dataRecyclerRv)
        // Each flag picks a different flow of the scan engine. With no flag set, an empty state
        // flow is collected instead, so the list is submitted empty once. The cast throws if
        // dependencyHolder is not a ScanDataHolder.
        val flow = when {
            fromDuplicateImagesFinder -> (viewModel.repository.dependencyHolder as ScanDataHolder).scanEngine.fileScanResultState
            fromDuplicateVideosFinder -> (viewModel.repository.dependencyHolder as ScanDataHolder).scanEngine.scanStatus
            fromDuplicateAudiosFinder -> (viewModel.repository.dependencyHolder as ScanDataHolder).scanEngine.scanProgress
            fromDuplicateFilesFinder -> (viewModel.repository.dependencyHolder as ScanDataHolder).scanEngine.scanError
            else -> MutableStateFlow(mutableListOf())
        }

        lifecycleScope.launch {
            // Collection lasts as long as lifecycleScope. Every emission replaces the adapter list
            // and recomputes the summary.
            flow.collect { items ->
                adapter.submitList(items)
                updateSummary()
            }
        }
    }

    fun updateSummary(){
        val selectedItems = adapter.getSelectedItems()

        binding.selectedCount.text = selectedItems.size.toString()

        // Sums fileSize over the selected items only. With nothing selected the count is 0 and the
        // text is "0 Kb".
        var totalSizeKb = 0L

        selectedItems.forEach { item ->
            totalSizeKb += item.fileSize
        }

        val totalSizeText = when {
            // Example: 500,000 gives 500000 / 1024 = 488 Kb. 5,000,000 gives 4 MB, because toInt
            // truncates 4.77. 2,000,000,000 gives 1907 MB, which prints as 1.91 GB.
            totalSizeKb > 1_000_000 -> {
                val totalSizeMb = (totalSizeKb / (1024.0 * 1024)).toInt()
                if (totalSizeMb>1000){
                    "%.2f GB".format(totalSizeMb.toDouble() / 1000)
                } else{
                    "$totalSizeMb MB"
                }
            }
            else -> {
                val totalSizeKbConverted = totalSizeKb / 1024.0
                "${totalSizeKbConverted.toInt()} Kb"
            }
        }

        binding.selectedSize.text = totalSizeText
    }

    private fun setLoadingVisible(show: Boolean) {
        if (show) b_2.Z(binding.loadingView) else b_2.F(binding.loadingView)
    }

}
