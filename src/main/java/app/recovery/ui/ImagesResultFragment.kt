/*
 * Shows recovered images in a three-column grid with a shimmer placeholder list, tap to preview
 * and long press to select, and hosts a scan-again warning dialog and a recovery options dialog.
 * Its view model is scoped to the activity. loadRecoverableImages runs RecoveredImagesObserver in
 * that model's scope, while collectRecoveryEvents runs on the view lifecycle. RecoveryUtils
 * streams and the action button feed events to RecoveryDialogHandler and RecoveryDialogAction
 * instances, each built with its own number. The tap and long-press handlers keep the caption, its
 * colour, the checkbox and the select-all label in step with the adapter's selection and allItems,
 * while RecoveryUtils carries selectedPosition, shouldShowOptions and flags shared with other
 * screens.
 */
package app.recovery.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asLiveData
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.navOptions
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import logging.AppLogger
import app.datascan.collectors.RecoveredImagesObserver
import app.dialogs.ActionClickListener
import app.model.FileAttributes
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.CallbackAdapter
import app.recovery.lambdas.ClickListener
import app.scanprogress.OnItemActionListener
import app.shimmer.ShimmerAdapter
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FileListAdapter
import viewbinding.DialogScanAgainBinding
import viewbinding.DialogRecoveryOptionsBinding
import viewbinding.ListItemBinding
import app.recovery.lambdas.BaseFragment
import androidx.core.os.bundleOf

class ImagesResultFragment : Fragment(), OnItemActionListener {
    /**
     * Scoped to the activity, so scan results and counts are shared with the activity's other
     * fragments and outlive this fragment.
     */
    val viewModel: DataScanningViewModel by viewModels({ requireActivity() })

    /**
     * Bound in onCreateView from a view inflated by layout id. Every UI method reads it.
     */
    lateinit var binding: ListItemBinding
    /**
     * Replaced on each onResume and disabled and removed in onPause.
     */
    private var backPressedCallback: BackPressedCallback? = null
    var progressDialog: Dialog?=null
    /**
     * Kept so onDestroyView can dismiss it. Each call to showRecoveryOptionsDialog overwrites it
     * with a new dialog without dismissing the old one.
     */
    var optionsDialog: Dialog? = null

    /**
     * Created in onViewCreated only when an Activity is attached. It owns selectionMode and the
     * selected items.
     */
    lateinit var adapter: FileListAdapter
    var reloadedBySort = false
    /**
     * Never written in this class. It is read for the select-all comparison and for the
     * sort-button flag in onResume.
     */
    var allItems = ArrayList<FileAttributes>()

    /**
     * Pops up to and including the result screen, so back from the next screen does not come back
     * here.
     */
    val navOptions = navOptions {
        popUpTo(R.id.recoveryResultMain) {
            inclusive = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext does not throw here, because onCreate runs after onAttach.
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
        // Uses bind rather than inflate, because the view was already inflated from
        // R.layout.list_item.
        binding = ListItemBinding.bind(view)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD_onDestroy")
    }

    override fun onDestroyView() {
        // A dialog still open when the view goes (a rotation, say) would leak its window.
        optionsDialog?.dismiss()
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
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = allItems.size > 0
        // Scrolls to the last position opened from either results screen, since both write
        // RecoveryUtils.selectedPosition.
        binding.recyclerView.scrollToPosition(RecoveryUtils.selectedPosition)
        // Back leaves selection mode first; otherwise it goes back from the results screen.
        backPressedCallback = BackPressedCallback(this, 13)
        // Tied to viewLifecycleOwner, so the callback also goes away when the view is destroyed,
        // even apart from onPause.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback!!
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD_onViewCreated")
        // The shared results-screen events: sort changed, back, recover clicked.
        RecoveryUtils.sortChangedMain.asLiveData().observe(viewLifecycleOwner, CallbackAdapter(3, RecoveryDialogHandler(this, 0)))
        RecoveryUtils.sortEnabledLiveData.observe(viewLifecycleOwner, CallbackAdapter(3, RecoveryDialogHandler(this, 1)))
        RecoveryUtils.recoverClicked.observe(viewLifecycleOwner, CallbackAdapter(3, RecoveryDialogHandler(this, 2)))

        binding.checkBox.setOnClickListener(ClickListener(this, 13))
        // The adapter is created only inside this block. Every later use of the lateinit adapter
        // throws if the fragment had no activity here.
        activity?.let { hostActivity ->
            adapter = FileListAdapter(hostActivity, this,2)
            // Uses gallery_cell_size in pixels, which is the divisor in the placeholder
            // calculation below.
            val dimensionPixelSize = hostActivity.resources.getDimensionPixelSize(R.dimen.gallery_cell_size)
            val screenHeight = hostActivity.resources.displayMetrics.heightPixels
            // Placeholder count comes from screen height over cell size. For example, 2400 px /
            // 300 px gives 8, so the placeholder grid gets 8 * 3 - 3 = 21 cells.
            val rowCount = (screenHeight.toFloat() / dimensionPixelSize).toInt()
            val shimmerAdapter = ShimmerAdapter(rowCount * 3 - 3, "images")
            binding.listView.adapter = shimmerAdapter
            // A layout manager already set on the view is kept rather than replaced.
            if (binding.recyclerView.layoutManager == null) {
                // Three columns, as the placeholder grid assumes.
                val layoutManager =
                    StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
                binding.recyclerView.layoutManager = layoutManager
            }
            binding.recyclerView.adapter = adapter
            AppLogger.log(this, "recoverableImagesSortedListDebug FRAGMENT collectList CALLPOINT1")
            // Starts only after the adapter is set and the placeholders are up. It is skipped with
            // the rest of the block when there is no Activity.
            loadRecoverableImages()
        }

        RecoveryUtils.setDebouncedClickListener(binding.actionButton, RecoveryDialogAction(this, 0))
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, CallbackAdapter(3, RecoveryDialogHandler(this, 3)))
        // Runs on the IO dispatcher and is tied to the view's lifecycle, so it is cancelled in
        // onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { collectRecoveryEvents(this, this@ImagesResultFragment) }
        // Evaluated on every view creation; closing the dialog clears the flag.
        if (RecoveryUtils.shouldShowOptions) showRecoveryOptionsDialog()
    }

    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(item)
    }
    /**
     * Outside selection mode a tap opens the preview and stores the position that onResume scrolls
     * back to. Inside selection mode it only refreshes the selected count.
     */
    override fun onItemPreview(position: Int, item: FileAttributes, view: ImageFilterView) {
        val filePath = item.filePath
        AppLogger.log(this, "recoverydebugpath===$filePath")
        // Header styling and loadingLiveData follow the adapter's mode at callback time, and
        // loadingLiveData is true exactly when not selecting.
        updateFoundCountStyle(isSelectionMode())
        RecoveryUtils.loadingLiveData.value = !isSelectionMode()
        // getTransitionName can return null, and toString then yields the text "null". The preview
        // screen must use the same name for the shared element transition to match.
        val transitionName = ViewCompat.getTransitionName(view).toString()
        val extras =
            FragmentNavigatorExtras(view to ViewCompat.getTransitionName(view).toString())

        // fromScanScreen identifies this screen as the source; the gallery list fragment sends
        // fromGallery under its own key.
        val bundle = bundleOf(
            "itemPath" to filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromScanScreen" to true,"transitionName" to transitionName
        )
        if (!isSelectionMode()) {
            RecoveryUtils.selectedPosition = position
            // Navigate only while the result screen is the current destination
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)) AppHelpers.navigateWithExtras(this, R.id.action_recoveryResultMain_to_imagePreview, bundle, null, extras)
        } else {
            // In selection mode a tap never navigates, so only the caption count is refreshed.
            updateSelectedCount()
        }
        // The select-all title and checkbox follow whether the adapter's selection is the same
        // size as this fragment's list.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }
        // Deselecting the last item leaves selection mode and redraws every cell.
        if (adapter.getSelectedItems().size == 0) {
            resetSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionMode = false
                // A full rebind, because every cell's look depends on the mode flag that just
                // turned off.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies the same header updates as a tap, but it never navigates and never calls
     * resetSelection, whatever the selected count.
     */
    override fun onItemLongClick(item: FileAttributes) {
        updateFoundCountStyle(isSelectionMode())
        RecoveryUtils.loadingLiveData.value = !isSelectionMode()
        AppLogger.log(this, "recoverydebugpathlong===${item.filePath}")
        if (isSelectionMode()) {
            updateSelectedCount()
        }
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }
    }

    /**
     * true shows emptyStateLayout and hides contentLayout; false does the reverse.
     */
    fun showContent(visible: Boolean) {
        if (visible) {
            AppHelpers.show(binding.emptyStateLayout)
            AppHelpers.hide(binding.contentLayout)
        } else {
            AppHelpers.hide(binding.emptyStateLayout)
            AppHelpers.show(binding.contentLayout)
        }
    }

    /**
     * With four items selected, this shows the selected_image text followed by " (4)".
     */
    fun updateSelectedCount() {
        binding.captionText.text =
            "${getString(R.string.selected_image)} (${adapter.getSelectedItems().size})"
    }
    /**
     * Throws if onViewCreated ran without an Activity, because adapter is lateinit.
     */
    fun isSelectionMode(): Boolean{
        return adapter.selectionMode
    }
    /**
     * sortLiveData is set with setValue, which notifies active observers synchronously, so they
     * run before the caption is recoloured. It must be called on the main thread.
     */
    fun updateFoundCountStyle(isSelectionMode: Boolean){
        if (isSelectionMode){
            // In selection mode the caption uses the primary colour and the highlight flag is on.
            // Otherwise the caption is black and the flag is off.
            RecoveryUtils.sortLiveData.value=true
            binding.captionText.setTextColor(ContextCompat.getColor(requireContext(),
                R.color.primary))
            AppHelpers.hide(binding.totalFoundCount)
        }else{
            RecoveryUtils.sortLiveData.value=false
            binding.captionText.setTextColor(ContextCompat.getColor(requireContext(),
                R.color.black))
            AppHelpers.show(binding.totalFoundCount)
        }
    }
    /**
     * Returns the header to its empty state. It clears the adapter's selection, sets
     * loadingLiveData true, restores the normal caption style and resets the checkbox, caption and
     * title. The caller decides whether to turn off selectionMode.
     */
    fun resetSelection() {
        adapter.clearSelection()
        RecoveryUtils.loadingLiveData.value=true
        updateFoundCountStyle(false)
        binding.checkBox.isChecked=false
        binding.captionText.text=getString(R.string.no_image_selected)
        binding.titleText.text=getString(R.string.select_all)
    }

    fun loadRecoverableImages() {
        AppLogger.log(this, "recoverableImagesSortedListDebug FRAGMENT collectListcalled ")
        // Placeholders go up before collection starts. The collection runs in viewModelScope, so
        // it keeps going after this view is destroyed.
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)
        AppLogger.log(viewModel, "recoverableImagesSortedListDebug__viewmodelcalled")
        // viewModelScope belongs to the activity-scoped model here, so the collection lasts as
        // long as that model does.
        viewModel.viewModelScope.launch(Dispatchers.IO) { RecoveredImagesObserver(viewModel).observe(this) }
    }

    /**
     * Does nothing without an Activity. The dialog is created fresh on each call and is not kept
     * in a field, so onDestroyView does not dismiss it.
     */
    fun showScanAgainWarningDialog() {
        activity?.let {
            val buttonsBinding = DialogScanAgainBinding.inflate(layoutInflater)
            val dialog = Dialog(requireContext(), R.style.DialogTheme)

            // setupDialog takes the binding's rootView and returns the dialog window. When that is
            // null, the background colour is left unchanged.
            val window = Helpers.setupDialog(dialog, buttonsBinding.rootView, true)
            if (window != null) {
                Helpers.setWindowBackgroundColor(Color.TRANSPARENT, window)
            }
            AppLogger.log(this, "recoverBtnDebug__showScanAgainWarningDialog")
            // The dialog is shown only while the fragment is visible and attached. Its button
            // listeners are attached either way.
            if (isVisible && !isDetached) dialog.show()
            // buttonKeep only closes the dialog and changes nothing else.
            RecoveryUtils.setDebouncedClickListener(buttonsBinding.buttonKeep) { dialog.dismiss() }
            // Confirming resets the image results and restarts the scan on the scanning screen.
            RecoveryUtils.setDebouncedClickListener(buttonsBinding.buttonLater, ActionClickListener(dialog, this, 19))
        }
    }
    /**
     * onViewCreated calls this whenever shouldShowOptions is set, so every call clears results,
     * starts the four scans again and builds a new dialog.
     */
    fun showRecoveryOptionsDialog() {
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

            // Read once when the dialog opens; an unset value counts as 0.
            val imageCount=(viewModel.imageCount.value as Number?)?.toInt() ?: 0
            // When no images are counted, the first option is hidden and only the second can be
            // chosen.
            if (imageCount==0){
                AppHelpers.hide(optionsBinding.firstOption)
            }
            RecoveryUtils.setDebouncedClickListener(optionsBinding.firstOption, RecoveryDialogAction(this, 2))
            RecoveryUtils.setDebouncedClickListener(optionsBinding.secondOption, RecoveryDialogAction(this, 3))
            // Any dismissal clears shouldShowOptions, including a cancel and the dismiss in
            // onDestroyView. After that, a recreated view does not reopen the dialog.
            optionsDialog?.setOnDismissListener { RecoveryUtils.shouldShowOptions = false }
        }
    }
}
