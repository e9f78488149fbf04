package app.recovery.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.color.resolveColor
import app.common.AppLogger
import app.common.createBundle
import app.model.FileAttributes
import app.recovered.viewpager.BackPressedCallback
import app.recovery.lambdas.BaseFragment
import app.scanprogress.OnItemActionListener
import app.shimmer.ShimmerGridAdapter
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding.ButtonsBinding
import viewbinding.DialogRecoveryOptionsBinding
import viewbinding.ListItemBinding

class RecoveryResultFragment2 : BaseFragment(), OnItemActionListener {
    /**
     * Scoped to the activity, so scan results and counts are shared with the activity's other
     * fragments and outlive this fragment.
     */
    private val viewModel: DataScanningViewModel by viewModels({ requireActivity() })

    private lateinit var binding: ListItemBinding
    private var backPressedCallback: BackPressedCallback? = null
    private var warningDialog: Dialog?=null
    private var optionsDialog: Dialog? = null

    private lateinit var adapter: FileListAdapter
    private var isSelectionMode = false
    private val selectedItems = ArrayList<FileAttributes>()

    /**
     * Pops up to and including the result screen, so back from the next screen does not come back
     * here.
     */
    private val navOptions = navOptions {
        popUpTo(R.id.recoverySuccessFragment) {
            inclusive = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_right)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root's layout params from XML are not applied until the
        // fragment manager attaches it.
        val view = layoutInflater.inflate(R.layout.list_item, null, false)
        binding = ListItemBinding.bind(view)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD_onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD_onDestroyView")
    }

    /**
     * The callback is disabled and removed before super.onPause, so back presses while paused go
     * to other handlers. onResume registers a new one, so at most one is live per resume.
     */
    override fun onPause() {
        backPressedCallback?.let {
            it.isEnabled = false
            it.remove()
        }
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD_onPause")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD_onResume")
        // Restores the shared selection flag from this fragment's list, which survives view
        // recreation along with the fragment instance.
        RecoveryUtils.hasSelectionLiveData.value = selectedItems.size > 0
        binding.recyclerView.scrollToPosition(RecoveryUtils.savedPosition)
        // Back leaves selection mode. It clears the selection, resets the caption style and turns
        // the shared flag off.
        backPressedCallback = BackPressedCallback {
            if (adapter.selectionMode) {
                resetSelection()
                updateFoundCountStyle(adapter.selectionMode)
                RecoveryUtils.selectionModeLiveData.value=false
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback!!
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD_onViewCreated")
        RecoveryUtils.statusLiveData.observe(viewLifecycleOwner) { status ->
            AppLogger.log(this, "statusDebugREC 1===$status")
            // Only "EmptyState" is handled; any other status leaves the layouts as they are.
            if (status == "EmptyState") {
                showContent(false)
            }
        }

        RecoveryUtils.startedState.observe(viewLifecycleOwner) { started ->
            if (started) {
                // Resets the caption to zero found when a scan starts. The word is "Recovered"
                // only when the opened screen is "Recovery", otherwise "deleted".
                binding.captionText.text = getString(
                    R.string.found_images,
                    0,
                    if (RecoveryUtils.openedScreenName == "Recovery") "Recovered" else "deleted"
                )
            }
        }

        RecoveryUtils.countLiveData.observe(viewLifecycleOwner) { count ->
            val statusText = binding.captionText
            AppLogger.log(this, "recoverableImagesDebug LiveData called size=$count")
            statusText.text = getString(
                R.string.found_images,
                count,
                if (RecoveryUtils.openedScreenName == "Recovery") "Recovered" else "deleted"
            )
        }

        binding.checkBox.setOnClickListener {
            AppLogger.log(this, "multiSelectionDebug select all === ${adapter.selectedItems.size}")
            // The toggle is keyed on this fragment's own list, not the adapter's. An empty list
            // means select every item, and any other size means deselect.
            if (selectedItems.size == 0) {
                AppLogger.log(
                    this,
                    "multiselectionDebug touched adapter.selectedItems.size==0"
                )
                selectedItems.clear()
                selectedItems.addAll(adapter.imageFiles)
                binding.titleText.text = getString(R.string.deselect_all)
                isSelectionMode = true
                selectedItems.forEach { it.isSelected = true }
                binding.checkBox.isChecked = true
                adapter.notifyDataSetChanged()
                adapter.selectionMode = true
                RecoveryUtils.selectedItems.clear()
                // The shared copy in RecoveryUtils is replaced, not merged, so it always matches
                // this fragment's list after select all.
                RecoveryUtils.selectedItems.addAll(selectedItems)
                updateSelectionText()
                updateFoundCountStyle(isSelectionMode)
                RecoveryUtils.selectionModeLiveData.value = true
            } else {
                selectedItems.clear()
                isSelectionMode = false
                AppLogger.log(
                    this,
                    "multiSelectionDebug select all0 ${adapter.selectedItems.size}"
                )
                adapter.selectionMode = false
                RecoveryUtils.selectionModeLiveData.value = false
                updateFoundCountStyle(isSelectionMode)
                binding.checkBox.isChecked = false
                binding.captionText.text = getString(R.string.no_image_selected)
                binding.titleText.text = getString(R.string.select_all)
                RecoveryUtils.searchFlag = false
                adapter.notifyDataSetChanged()
            }
        }
        // The adapter is created only inside this block. Every later use of the lateinit adapter
        // throws if the fragment had no activity here.
        activity?.let { ac ->
            adapter = FileListAdapter(ac, this,2)
            val dimensionPixelSize = ac.resources.getDimensionPixelSize(R.dimen.gallery_cell_size)
            val middleRow = ac.resources.displayMetrics.heightPixels
            // Placeholder count comes from screen height over cell size. For example, 2400 px /
            // 300 px gives 8, so the placeholder grid gets 8 * 3 - 3 = 21 cells.
            val numberOfColumns = (middleRow.toFloat() / dimensionPixelSize).toInt()
            val gridAdapter = ShimmerGridAdapter(numberOfColumns * 3 - 3, "images")
            binding.listView.adapter = gridAdapter
            if (binding.recyclerView.layoutManager == null) {
                // A span count of 1 gives a single vertical column.
                val layoutManager =
                    StaggeredGridLayoutManager(1, RecyclerView.VERTICAL)
                binding.recyclerView.layoutManager = layoutManager
            }
            binding.recyclerView.adapter = adapter
            AppLogger.log(this, "recoverableImagesSortedListDebug FRAGMENT collectList CALLPOINT1")
            loadRecoverableImages()
        }

        // isAdded guards findNavController on a detached fragment. runCatching drops navigation
        // errors, such as a second tap after the destination has already changed.
        RecoveryUtils.setDebouncedClickListener(binding.actionButton) {
            if (isAdded) {
                runCatching { findNavController().navigate(R.id.action_recoverySuccessFragment_to_scanningFragment, null, navOptions) }
            }
        }
        viewModel.scanJobScope.observe(viewLifecycleOwner) {
            AppLogger.log(this, "observeDeleteDebug===============called isRunning $it")
        }
        // Runs on the IO dispatcher and is tied to the fragment's lifecycle, not the view's, so it
        // is cancelled in onDestroy.
        lifecycleScope.launch(Dispatchers.IO) { viewModel.observeScanningVFlag(this@RecoveryResultFragment2) }
        // Evaluated on every view creation, so the dialog reopens after view recreation while the
        // flag stays set.
        if (RecoveryUtils.showOptionsOnStart) showRecoveryOptionsDialog()
    }

    override fun onItemInfo(position: Int, item: FileAttributes) {
        AppLogger.logItem(item)
    }
    /**
     * Outside selection mode a tap opens the preview and stores the position that onResume scrolls
     * back to. Inside selection mode it only refreshes the selected count.
     */
    override fun onItemClick(position: Int, item: FileAttributes, view: ImageFilterView) {
        val filePath = item.filePath
        AppLogger.log(this, "recoverydebugpath===$filePath")
        updateFoundCountStyle(isSelectionMode())
        RecoveryUtils.selectionModeLiveData.value = !isSelectionMode()
        // getTransitionName can return null, and toString then yields the text "null". The preview
        // screen must use the same name for the shared element transition to match.
        val transitionName = ViewCompat.getTransitionName(view).toString()
        val extras =
            FragmentNavigatorExtras(view to ViewCompat.getTransitionName(view).toString())

        val bundle = createBundle(
            "itemPath" to filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromScanScreen" to true,"transitionName" to transitionName
        )
        if (!isSelectionMode()) {
            RecoveryUtils.savedPosition = position
            // Navigate only while the result screen is the current destination
            if (b_2.o(this, R.id.recoverySuccessFragment)) b_2.P(this, R.id.action_recoverySuccessFragment_to_imagePreviewFragment, bundle, null, extras)
        } else {
            updateSelectionText()
        }
        // The select-all title and checkbox follow whether the adapter's selection is the same
        // size as this fragment's list.
        if (adapter.selectedItems.size == selectedItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }
        // Deselecting the last item leaves selection mode and redraws every cell.
        if (adapter.selectedItems.size == 0) {
            resetSelection()
            if (adapter.selectedItems.isEmpty()) {
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemLongClick(item: FileAttributes) {
        updateFoundCountStyle(isSelectionMode())
        RecoveryUtils.selectionModeLiveData.value = !isSelectionMode()
        AppLogger.log(this, "recoverydebugpathlong===${item.filePath}")
        if (isSelectionMode()) {
            updateSelectionText()
        }
        if (adapter.selectedItems.size == selectedItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }
    }

    private fun showContent(visible: Boolean) {
        if (visible) {
            b_2.Z(binding.emptyStateLayout)
            b_2.F(binding.contentLayout)
        } else {
            b_2.F(binding.emptyStateLayout)
            b_2.Z(binding.contentLayout)
        }
    }

    private fun updateSelectionText() {
        binding.captionText.text =
            "${getString(R.string.selected_image)} (${adapter.selectedItems.size})"
    }
    fun isSelectionMode(): Boolean{
        return adapter.selectionMode
    }
    private fun updateFoundCountStyle(isSelectionMode: Boolean){
        if (isSelectionMode){
            // In selection mode the caption uses the primary colour and the highlight flag is on.
            // Otherwise the caption is black and the flag is off.
            RecoveryUtils.highlightLiveData.value=true
            binding.captionText.setTextColor(resolveColor(requireContext(),
                R.color.primary))
            b_2.F(binding.totalFoundCount)
        }else{
            RecoveryUtils.highlightLiveData.value=false
            binding.captionText.setTextColor(resolveColor(requireContext(),
                R.color.black))
            b_2.Z(binding.totalFoundCount)
        }
    }
    private fun resetSelection() {
        adapter.clearSelection()
        RecoveryUtils.selectionModeLiveData.value=true
        updateFoundCountStyle(false)
        binding.checkBox.isChecked=false
        binding.captionText.text=getString(R.string.no_image_selected)
        binding.titleText.text=getString(R.string.select_all)
    }

    private fun loadRecoverableImages() {
        AppLogger.log(this, "recoverableImagesSortedListDebug FRAGMENT collectListcalled ")
        // Placeholders go up before collection starts. The collection runs in viewModelScope, so
        // it keeps going after this view is destroyed.
        b_2.Z(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        b_2.F(binding.recyclerView)
        b_2.r(binding.checkBox)
        val model = viewModel
        AppLogger.log(model, "recoverableImagesSortedListDebug__viewmodelcalled")
        model.viewModelScope.launch(Dispatchers.IO) { model.collectImagesVFlow() }
    }

    private fun showScanAgainWarningDialog() {
        activity?.let {
            val banner = ButtonsBinding.inflateBanner(layoutInflater)
            val dialog = Dialog(requireContext(), R.style.DialogTheme)

            val window = Helpers.setupDialog(dialog, banner.root, cancel = true)
            if (window != null) {
                Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
            }
            AppLogger.log(this, "recoverBtnDebug__showScanAgainWarningDialog")
            // The dialog is shown only while the fragment is visible and attached. Its button
            // listeners are attached either way.
            if (isVisible && !isDetached) dialog.show()
            RecoveryUtils.setDebouncedClickListener(banner.primaryButton) { dialog.dismiss() }
            RecoveryUtils.setDebouncedClickListener(banner.secondaryButton) {
                dialog.dismiss() // Only hides
                // This coroutine only starts the two calls, getDeletedImages and then
                // stopScanning. Navigation below runs at once and does not wait for either to
                // finish.
                lifecycleScope.launch {
                    viewModel.getDeletedImages(requireActivity())
                    viewModel.stopScanning()
                }
                RecoveryUtils.setTestKeywords("Images","photos","images")
                RecoveryUtils.scanIntent = true
                findNavController().navigate(
                    R.id.scanningFragment, null,
                    navOptions
                )
            }
        }
    }
    private fun showRecoveryOptionsDialog() {
        activity?.let {
            // Previous results are cleared first, then four scans are started, one per folder
            // type, before the dialog appears.
            viewModel.clearResults()
            listOf("Images","Videos","Documents","Audios").forEach { folderType ->
                viewModel.startScanning(RecoveryUtils.getRecoveryFolder(folderType))
            }

            val optionsBinding = DialogRecoveryOptionsBinding.inflate(layoutInflater)

            optionsDialog = Dialog(requireContext(), R.style.DialogTheme)
            optionsDialog?.setContentView(optionsBinding.root)
            optionsDialog?.setCancelable(true)
            optionsDialog?.window?.let { window ->
                Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
            }
            optionsDialog?.show()

            // Read once when the dialog opens, right after the scans were started, so later count
            // changes do not affect this check.
            val scannedFiles=viewModel.imageCount.value
            if (scannedFiles==0){
                b_2.F(optionsBinding.primaryOption)
            }
            RecoveryUtils.setDebouncedClickListener(optionsBinding.primaryOption) {
                RecoveryUtils.scanIntent=true
                showScanAgainWarningDialog()
            }
            RecoveryUtils.setDebouncedClickListener(optionsBinding.secondaryOption) {
                optionsDialog?.dismiss()
            }
            optionsDialog?.setOnDismissListener { }
        }
    }
}
