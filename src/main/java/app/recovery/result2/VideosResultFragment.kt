/*
 * Shows video scan results in a three-column grid as they stream in, after building its view
 * binding by hand from the inflated layout. On view creation it wires shared RecoveryUtils
 * observers and a shimmer placeholder grid. It also starts a collector in the view model's scope
 * and runs scanStateCollector in the view's own scope. Clicks and long clicks sync the select-all
 * header by comparing the adapter's selected count with allItems. A plain click outside selection
 * mode opens the video preview. The companion helpers take the fragment as a parameter: one
 * toggles container against contentLayout, the other shows the scan-again warning. While
 * RecoveryUtils.shouldShowOptions is set, each view creation opens an options dialog that restarts
 * scans of four folders.
 */
package app.recovery.result2

import android.app.Dialog
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.asLiveData
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.datascan.collectors.RecoveredVideosObserver
import app.dialogs.ActionClickListener
import app.model.FileAttributes
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.CallbackAdapter
import app.recovery.lambdas.ClickListener
import app.shimmer.ShimmerAdapter
import app.scanprogress.OnItemActionListener
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import logging.AppLogger
import androidx.navigation.NavOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FileListAdapter
import viewbinding.DialogScanAgainBinding
import viewbinding.DialogRecoveryOptionsBinding
import viewbinding.ListItemBinding
import app.recovery.lambdas.BaseFragment
import colors.ColorResolver
import androidx.viewbinding.ViewBindings
import androidx.core.os.bundleOf

/**
 * Lists scan results as they stream in. allItems receives every collected result, and the
 * "all selected" checks compare the adapter's selection against it.
 */
class VideosResultFragment : Fragment(), OnItemActionListener {

    /**
     * Assigned only in onCreateView, from the views found there.
     */
    lateinit var binding: ListItemBinding
    lateinit var adapter: FileListAdapter
    /**
     * lateinit; the first assignment happens in onResume, so onPause checks isInitialized before
     * using it.
     */
    private  lateinit var backPressedCallback: BackPressedCallback
    var progressDialog: Dialog? = null
    /**
     * Holds the options dialog so that onDestroyView can dismiss it. Each call to
     * showRecoveryOptionsDialog replaces it.
     */
    var optionsDialog: Dialog? = null
    var reloadedBySort = false
    /**
     * Filled from the scan flow in onViewCreated with every result, not only the ones the user
     * picks. Its size is the total used by select-all.
     */
    var allItems: ArrayList<FileAttributes> = arrayListOf()
    /**
     * Scoped to the activity, so every fragment of that activity shares one instance and its
     * results.
     */
    val viewModel by viewModels<DataScanningViewModel>({ requireActivity() })
    // Pops up to and including the results screen.
    val navOptions = NavOptions.Builder().setPopUpTo(R.id.recoveryResultMain, true).build()


    /**
     * Helpers that take the fragment as a parameter instead of using this.
     */
    companion object {
        // With show true, container is visible and contentLayout is hidden; with false it is the
        // reverse, so exactly one of the two shows.
        fun setViewsVisibility(fragment: VideosResultFragment, show: Boolean) {
            if (show) {
                AppHelpers.show(fragment.binding.container)

                AppHelpers.hide(fragment.binding.contentLayout)
            } else {
                AppHelpers.hide(fragment.binding.container)
                AppHelpers.show(fragment.binding.contentLayout)

            }
        }



        // Does nothing when the fragment has no activity. The dialog is only shown while the
        // fragment is visible and attached, but its button listeners are set either way.
        fun showScanAgainWarningDialog(fragment: VideosResultFragment) {
            if (fragment.activity != null) {
                val dialogView =
                    DialogScanAgainBinding.inflate(fragment.layoutInflater)
                val dialog = Dialog(fragment.requireContext(), R.style.CustomDialogTheme)
                // setupDialog returns a window that may be null, and the background is set only
                // when it is present.
                val window=Helpers.setupDialog(dialog, dialogView.rootView, true)
                window?.let { Helpers.setWindowBackgroundColor(0, it) }

                AppLogger.log(fragment, "recoverBtnDebug__showScanAgainWarningDialog")
                if (fragment.isVisible && !fragment.isDetached) dialog.show()

                // The keep button only closes the dialog and leaves the results as they are.
                RecoveryUtils.setDebouncedClickListener(dialogView.buttonKeep) {
                    dialog.dismiss()
                }
                // Confirming resets the video results and restarts the scan on the scanning screen.
                RecoveryUtils.setDebouncedClickListener(dialogView.buttonLater, ActionClickListener(dialog, fragment, 22))
            }

        }
    }

    /**
     * The collector runs in viewModelScope, so it is not tied to this view. Its results reach the
     * list through restoreResultState, which scanStateCollector collects.
     */
    fun startScan() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)


            // Each call launches another collector on the IO dispatcher; two calls run two
            // collectors at once.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                RecoveredVideosObserver(viewModel).observe()
            }


    }

    fun resetScanState(){
        adapter.clearSelection()
        // true marks default mode, which matches the !isSelectionMode() rule in the click
        // handlers.
        RecoveryUtils.loadingLiveData.value = true
        // This turns sortLiveData off, restores the theme_color_4 caption color and shows
        // totalFoundCount again.
        updateSelectionUi(false)
        binding.checkBox.isChecked = false
        binding.captionText.text = getString(R.string.header_hint)
        binding.titleText.text = getString(R.string.select_all)
    }
    /**
     * Throws if the adapter was never created in onViewCreated.
     */
    fun isSelectionMode(): Boolean = adapter.selectionMode

    /**
     * Changes shared state and views only: sortLiveData, the caption color and totalFoundCount
     * visibility. adapter.selectionMode is left as it is.
     */
    fun updateSelectionUi(selected: Boolean) {
        if (selected) {
            //selected
            RecoveryUtils.sortLiveData.value=true
            val color = ContextCompat.getColor(requireContext(), R.color.theme_color_17)
            binding.captionText.setTextColor(color)
            AppHelpers.hide(binding.totalFoundCount)
        } else {
            //not selected
            RecoveryUtils.sortLiveData.value=false
            val color = ContextCompat.getColor(requireContext(), R.color.theme_color_4)
            binding.captionText.setTextColor(color)
            AppHelpers.show(binding.totalFoundCount)
        }
    }
    /**
     * Clears earlier results, then starts one scan per type in this order, before the dialog is
     * built.
     */
    fun showRecoveryOptionsDialog() {
        // With no activity, nothing is cleared or scanned and no dialog opens.
        if (activity == null) return


        val folderNames = listOf("Images", "Videos", "Documents", "Audios")
        viewModel.clearResults()
        folderNames.forEach { folderName ->
            viewModel.startScanning( RecoveryUtils.getRecoveryFolder(folderName))
        }

        val dialogView = DialogRecoveryOptionsBinding.inflate(layoutInflater)
        // show() is called inside apply, so the dialog is already on screen when the first option
        // is hidden and the listeners are set below.
        optionsDialog =
            Dialog(requireContext(), R.style.CustomDialogTheme).apply {
                setContentView(dialogView.root)
                setCancelable(true)
                window?.let { Helpers.setWindowBackgroundColor(0, it) }
                 show()
            }
        // videoCount is read once; an unset value counts as 0.
        if (((viewModel.videoCount.value as Number?)?.toInt() ?: 0)==0){
            AppHelpers.hide(dialogView.firstOption)
        }
        // The first option gets RecoveryActionLambda(this, 2) and the second gets
        // RecoveryActionLambda(this, 3).
        RecoveryUtils.setDebouncedClickListener(dialogView.firstOption, RecoveryActionLambda(this, 2))
        RecoveryUtils.setDebouncedClickListener(dialogView.secondOption, RecoveryActionLambda(this, 3))
        // Clearing the flag stops onViewCreated from opening this prompt again.
        optionsDialog?.setOnDismissListener {
            RecoveryUtils.shouldShowOptions=false
        }

    }

    /**
     * With 3 items selected in the adapter the caption reads "<string> (3)".
     */
    fun updateSelectedCount() {
        binding.captionText.text = "${getString(R.string.selected_prefix)} (${adapter.getSelectedItems().size})"

    }




    /**
     * Only logs the item; selection is handled in onItemPreview and onItemLongClick.
     */
    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(item)
    }



    /**
     * The header is updated from the mode as it was before this click is handled.
     */
    override fun onItemPreview(position: Int, item: FileAttributes, sharedImageView: ImageFilterView) {

        updateSelectionUi(isSelectionMode())
        // true outside selection mode and false inside it, the same rule resetScanState restores.
        RecoveryUtils.loadingLiveData.value = !isSelectionMode()
        // Unlike the list page's "fromGallery" flag, this bundle marks the preview as opened with
        // "fromScanScreen". It is built on every click but used only when navigating.
        val bundle = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromScanScreen" to true
        )



        // Outside selection mode a click opens the video preview. The position is stored so onResume
        // can pass it back to the list.
        if (!isSelectionMode()) {
            RecoveryUtils.selectedPosition=position
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)) {
                AppHelpers.navigate(this, R.id.action_recoveryResultMain_to_videoPreview, bundle, null, 12)
            }


        } else {
            // In selection mode there is no navigation; only the count in the caption is
            // refreshed.
            updateSelectedCount()
        }
        // Only the counts are compared. Equal counts switch the header to "unselect all".
        if(adapter.getSelectedItems().size==allItems.size){
            binding.titleText.text = getString(R.string.unselect_all)
            binding.checkBox.isChecked=true
        }else{
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked=false
        }
        // When the last item is deselected, selection mode ends and the whole list is redrawn.
        if(adapter.getSelectedItems().size==0){
            resetScanState()
           if(adapter.getSelectedItems().isEmpty()){
               // Clearing the adapter flag is what ends selection mode; updateSelectionUi only
               // mirrors it. notifyDataSetChanged rebinds every item under the new mode.
               adapter.selectionMode=false
               adapter.notifyDataSetChanged()
           }
        }

    }

    /**
     * Same header handling as onItemClick, but it never navigates.
     */
    override fun onItemLongClick(item: FileAttributes) = RecoveryUtils.run {
        // Inside RecoveryUtils.run, loadingLiveData below resolves to RecoveryUtils. Unlike a
        // click, an empty selection here does not leave selection mode.
        updateSelectionUi (isSelectionMode())
        loadingLiveData.value = !isSelectionMode()
        AppLogger.log(this@VideosResultFragment, "recoverydebugpathlong===" + item.filePath)
        if (isSelectionMode()) {
            updateSelectedCount()
        }
        if(adapter.getSelectedItems().size==allItems.size){
            binding.titleText.text = getString(R.string.unselect_all)
            binding.checkBox.isChecked=true
        }else{
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked=false
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, before the view exists, so the page_enter transition applies when the
        // fragment enters.
        val transition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.page_enter)
        enterTransition = transition
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binds the layout's child views, reporting the first one that is missing
        val view = layoutInflater.inflate(R.layout.list_item, null, false)
        // missingId is moved forward before each lookup, so it always names the lookup that
        // returned null. For example, if recoveryRv is absent, the exception reports recoveryRv
        // and not emptyLayout.
        var missingId = R.id.emptyLayout
        // findChildViewById searches the whole inflated tree under view. The layout was inflated
        // without a parent, so the root's layout_ attributes are not applied at this point.
        val linearLayout = ViewBindings.findChildViewById(view, R.id.emptyLayout) as LinearLayout?
        if (linearLayout != null) {
            missingId = R.id.recoveryRv
            val recyclerView = ViewBindings.findChildViewById(view, R.id.recoveryRv) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.scanAgainButton
                val actionButton = ViewBindings.findChildViewById(view, R.id.scanAgainButton) as Button?
                if (actionButton != null) {
                    missingId = R.id.selectAllCheckBox
                    val checkBox = ViewBindings.findChildViewById(view, R.id.selectAllCheckBox) as CheckBox?
                    if (checkBox != null) {
                        missingId = R.id.selectAllText
                        val titleText = ViewBindings.findChildViewById(view, R.id.selectAllText) as TextView?
                        if (titleText != null) {
                            missingId = R.id.selectionBar
                            val contentLayout = ViewBindings.findChildViewById(view, R.id.selectionBar) as ConstraintLayout?
                            if (contentLayout != null) {
                                missingId = R.id.shimmerLayout
                                val shimmerLayout = ViewBindings.findChildViewById(view, R.id.shimmerLayout) as ShimmerFrameLayout?
                                if (shimmerLayout != null) {
                                    missingId = R.id.shimmerRecyclerView
                                    val listView = ViewBindings.findChildViewById(view, R.id.shimmerRecyclerView) as RecyclerView?
                                    if (listView != null) {
                                        missingId = R.id.totalFoundCount
                                        val totalFoundCount = ViewBindings.findChildViewById(view, R.id.totalFoundCount) as TextView?
                                        if (totalFoundCount != null) {
                                            missingId = R.id.headerTitle
                                            val captionText = ViewBindings.findChildViewById(view, R.id.headerTitle) as TextView?
                                            if (captionText != null) {
                                                // The layout's root must be a ConstraintLayout, or
                                                // this cast throws.
                                                val root = view as ConstraintLayout
                                                // The found views are passed in the same order they
                                                // were looked up, after the root.
                                                binding = ListItemBinding(
                                                    root, linearLayout, recyclerView, actionButton,
                                                    checkBox, titleText, contentLayout, shimmerLayout,
                                                    listView, totalFoundCount, captionText
                                                )
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId still holds that view's id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Only logs; dialogs are dealt with in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onDestroy")
    }

    override fun onDestroyView() {
        // A dialog still open when the view goes (a rotation, say) would leak its window.
        optionsDialog?.dismiss()
        super.onDestroyView()
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onDestroyView")
    }

    /**
     * The callback is removed here and a new one is registered in each onResume, so only one is
     * active at a time. The guard covers a lateinit field that was never set.
     */
    override fun onPause() {
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onPause")

        super.onPause()
    }


    /**
     * Inside RecoveryUtils.run, selectedPosition resolves to RecoveryUtils.selectedPosition, the
     * index onItemPreview stored before navigating.
     */
    override fun onResume() = RecoveryUtils.run {



        super.onResume()
        AppLogger.log(this@VideosResultFragment, "RecoveryResultSCREEN_CHILD_onResume")
        // True once at least one scan result has been collected.
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value=allItems.size>0
        binding.recyclerView.scrollToPosition(selectedPosition)

        // Back leaves selection mode first; otherwise it goes back from the results screen.
        backPressedCallback = BackPressedCallback(this@VideosResultFragment, 15)
        // Bound to viewLifecycleOwner as well, so the callback is also dropped when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, backPressedCallback
        )
    }

override fun onViewCreated(view:View, savedInstanceState: Bundle?){

    super.onViewCreated(view, savedInstanceState)
    AppLogger.log(this, "RecoveryResultSCREEN_CHILD_onViewCreated")
    AppLogger.log(this, "comeFromSingleScreenDEBUG onViewCreated")
    // The shared results-screen events: sort changed, back, recover clicked.
    RecoveryUtils.sortChangedMain.asLiveData().observe(viewLifecycleOwner, CallbackAdapter(7, RecoveryStateCallback(this, 0)))
    RecoveryUtils.sortEnabledLiveData.observe(viewLifecycleOwner, CallbackAdapter(7, RecoveryStateCallback(this, 1)))
    RecoveryUtils.recoverClicked.observe(viewLifecycleOwner, CallbackAdapter(7, RecoveryStateCallback(this, 2)))

    // The select-all checkbox gets its click handling from ClickListener.
    binding.checkBox.setOnClickListener(ClickListener(this, 15))
    // With no activity, the adapter stays unset and startScan is not called; isSelectionMode and
    // the click handlers would then throw.
    activity?.let { fragmentActivity->
        adapter = FileListAdapter(
            fragmentActivity,
            this@VideosResultFragment,
            3
        )

        // The cell height is the row height used to count how many rows fit on the screen.
        val cellHeight = fragmentActivity.resources.getDimensionPixelSize(R.dimen.list_cell_height)
        val displayMetrics = fragmentActivity.resources.displayMetrics
        // Three items for each row that fits the screen height, less one row
        val itemCount = (displayMetrics.heightPixels.toFloat() / cellHeight).toInt() * 3 - 3
        // With a 2400 px screen height and 200 px cells: 12 rows * 3 - 3 = 33 items.
        binding.listView.adapter=ShimmerAdapter(itemCount, "videos")

        // A layout manager set in the layout file is kept.
        if (binding.recyclerView.layoutManager == null) {
            // Three columns, matching the factor of 3 used in the placeholder count.
            binding.recyclerView.layoutManager =
                StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        }
        binding.recyclerView.adapter = adapter
        // Starts only after the adapter is attached, so streamed results have a list to land in.
        startScan()

    }




    // The action button's click is debounced and handled by RecoveryActionLambda(this, 0).
    RecoveryUtils.setDebouncedClickListener(binding.actionButton, RecoveryActionLambda(this, 0))
    // Registered outside the activity check, so it is added even when the adapter was never
    // created.
    viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, CallbackAdapter(7, RecoveryStateCallback(this, 3)))
    // Tied to the view's lifecycleScope, so collection lasts until the view is destroyed.
    // The count is taken once at view creation. Later results do not update this value until
    // onResume sets it again.
    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
        // Runs on the IO dispatcher.
        scanStateCollector(this@VideosResultFragment)
    }

    AppLogger.log(this@VideosResultFragment, "comeFromSingleScreenDEBUG VALUE = ${RecoveryUtils.shouldShowOptions}")
    // The prompt opens on every view creation until its dismiss listener clears the flag.
    if (RecoveryUtils.shouldShowOptions) {

        // Its scans run in addition to the collector that startScan launched above.
        showRecoveryOptionsDialog()

    }
}


}
