/*
 * A results screen for recovered audio files within the recovery flow. onViewCreated sets up a
 * shimmer placeholder list and the results adapter, starts a scan on the activity-scoped view
 * model, and listens to shared RecoveryUtils LiveData for sort, back and recover events.
 * FileListAdapter reports taps and long presses through OnItemActionListener, and the fragment
 * keeps the caption, the select-all check box and the title in step with the adapter's selection.
 * It navigates to a preview only when not selecting. Two dialogs offer a rescan warning and
 * recovery options.
 */
package app.gallery.audio

import android.app.Dialog
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asLiveData
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.LinearLayoutManager
import logging.AppLogger
import app.datascan.collectors.RecoveredAudiosObserver
import app.model.FileAttributes
import app.dialogs.ActionClickListener
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.CallbackAdapter
import app.recovery.lambdas.ClickListener
import app.recovery.lambdas.DismissListener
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

/**
 * Implements OnItemActionListener so that the FileListAdapter created in onViewCreated can report
 * row taps, previews and long presses back to this fragment.
 */
class AudiosResultFragment : Fragment(), OnItemActionListener {

    var progressDialog: Dialog? = null
    /**
     * binding is assigned in onCreateView; onResume, startScan and the selection helpers all read
     * it, so none of them may run before the view exists.
     */
    lateinit var binding: ListItemBinding
    /**
     * adapter is created in onViewCreated only when an activity is attached; the selection methods
     * throw UninitializedPropertyAccessException if they are called first.
     */
    lateinit var adapter: FileListAdapter
    /**
     * Holds the most recent recovery-options dialog so that onDestroyView can dismiss it.
     */
    var optionsDialog: Dialog? = null
    var reloadedBySort = false

    /**
     * Its size is compared with the adapter's selection count to set the select-all title and
     * check box, and onResume checks it to decide sort visibility.
     */
    var allItems = arrayListOf<FileAttributes>()

    /**
     * The view model is scoped to the activity, so scan results and state outlive this fragment's
     * view.
     */
    val viewModel: DataScanningViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * A new callback is created on every onResume and removed in onPause, so at most one is
     * registered while the fragment is resumed.
     */
    private lateinit var backPressedCallback: BackPressedCallback

    /**
     * Navigating with these options pops this destination inclusively without saving its state.
     * The -1 values leave every animation unset.
     */
    val navOptions = NavOptions.Builder()
        .setLaunchSingleTop(false)
        .setRestoreState(false)
        .setPopUpTo(R.id.recoveryResultMain, true, false) // Pop up to the results screen
        .setEnterAnim(-1)
        .setExitAnim(-1)
        .setPopEnterAnim(-1)
        .setPopExitAnim(-1)
        .build()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the inflater passed in, and
        // does not attach to container; the fragment manager adds the returned root itself.
        binding = ListItemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared image transition is set as the enter transition only, so the exit and return
        // transitions keep their defaults.
        val transition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.shared_image_transition)
        enterTransition = transition
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(
            this,
            "RecoveryResultSCREEN_CHILD_onDestroy"
        )
    }

    override fun onDestroyView() {
        // A dialog still open when the view goes (a rotation, say) would leak its window.
        optionsDialog?.dismiss()
        super.onDestroyView()
        AppLogger.log(
            this,
            "RecoveryResultSCREEN_CHILD_onDestroyView"
        )
    }

    override fun onPause() {
        // The callback is only assigned in onResume, so the lateinit check keeps this from
        // throwing when no callback has been created yet.
        if (::backPressedCallback.isInitialized) {
            // Disabling and removing the callback sends later back presses to other callbacks
            // until onResume registers a new one.
            backPressedCallback.apply {
                isEnabled = false
                remove()
            }
        }
        AppLogger.log(
            this,
            "RecoveryResultSCREEN_CHILD_onPause"
        )


        super.onPause()


    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(
            this,
            "RecoveryResultSCREEN_CHILD_onResume"
        )
        AppLogger.log(this, "showHideViewsOnTabChange onResum before" + RecoveryUtils.showHideSortBtnRecoveryResultScreen.value)
        // Tab visibility is only updated once the shimmer is no longer showing. During a scan it
        // keeps whatever value it already had.
        if(binding.shimmerLayout.visibility!=View.VISIBLE){
            // For example, one loaded item sets the flag to true, and an empty list sets it to
            // false.
            RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = allItems.size > 0
            AppLogger.log(this, "showHideViewsOnTabChange onResum eafter" + RecoveryUtils.showHideSortBtnRecoveryResultScreen.value)

        }
        // This restores the row that was opened for preview, which onItemSelected stores before
        // navigating away.
        binding.recyclerView.scrollToPosition(RecoveryUtils.selectedPosition)




        // Handle back press
        backPressedCallback = BackPressedCallback(this, 9)
        // Because it is tied to viewLifecycleOwner, the callback is also removed when the view is
        // destroyed, in addition to the removal in onPause.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
    }

    /**
     * Acts on the views of the fragment passed in, which need not be this one; afterwards exactly
     * one of the loading and content layouts is visible.
     */
    fun toggleLoadingViews(fragment: AudiosResultFragment, isLoading: Boolean) {
        if (isLoading) {
            AppHelpers.show(fragment.binding.loadingLayout)
            AppHelpers.hide(fragment.binding.contentLayout)
        } else {
            AppHelpers.hide(fragment.binding.loadingLayout)
            AppHelpers.show(fragment.binding.contentLayout)
        }
    }

    /**
     * Must run after binding exists, because it switches on the shimmer whose visibility onResume
     * checks before updating sort visibility.
     */
    fun startScan() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        // The check box is disabled while the shimmer runs, so select-all cannot act on a partial
        // list; nothing in this method enables it again.
        AppHelpers.disable(binding.checkBox)

        // The scan runs on IO inside the shared view model's scope, not this fragment's scope, so
        // leaving the screen does not cancel it.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            RecoveredAudiosObserver(viewModel).observe()
        }
    }

    /**
     * Selection is cleared in the adapter first, then the caption, check box and title go back to
     * their unselected texts.
     */
    fun resetSelection() {
        adapter.clearSelection()
        // Sets loadingLiveData to true, the same value onItemSelected sets whenever selection mode
        // is off.
        RecoveryUtils.loadingLiveData.value = true
        setSelectionMode(false)
        binding.checkBox.isChecked = false
        binding.captionText.text = getString(R.string.select)
        binding.titleText.text = getString(R.string.select_all)
    }


    /**
     * Reads the adapter's flag on each call, so it throws if adapter has not been initialised yet.
     */
    fun isInSelectionMode() = adapter.selectionMode

    /**
     * Defaults to this fragment; when another instance is passed, every view, dialog and
     * visibility check uses that one instead.
     */
    fun showScanAgainWarning(fragment: AudiosResultFragment = this) {
        // Without an attached activity, requireContext below would throw, so nothing is built.
        if (fragment.activity == null) return
        // Inflate the dialog layout
        val buttonsBinding: DialogScanAgainBinding = DialogScanAgainBinding.inflate(fragment.layoutInflater)

        val dialog = Dialog(fragment.requireContext(), R.style.AppTheme_WarningDialog).apply {
            // Helpers.setupDialog attaches the inflated layout and returns the window; when the
            // window is null, the background colour is left unchanged.
            val window = Helpers.setupDialog(this, buttonsBinding.rootView, true)
            if (window != null) {
                Helpers.setWindowBackgroundColor(0, window)
            }
            AppLogger.log(
                fragment,
                "recoverBtnDebug__showScanAgainWarningDialog"
            )

            // Show the dialog if conditions are met
            if (fragment.isVisible && !fragment.isDetached) {
                show()
            }
        }

        // Set up click listeners for the dialog buttons
        RecoveryUtils.setDebouncedClickListener(buttonsBinding.buttonKeep) {
            // The keep button only closes the dialog.
            dialog.dismiss()
        }
        // The later button hands both the dialog and the fragment to ActionClickListener, which
        // decides what follows.
        RecoveryUtils.setDebouncedClickListener(buttonsBinding.buttonLater, ActionClickListener(dialog, fragment, 12))
    }

    fun showRecoveryOptionsDialog() {
        // Returning here when detached means no results are cleared and no scans start without an
        // activity.
        if (activity == null) return

        // Old results are cleared first so that the four folder scans below do not add to a
        // previous run.
        viewModel.clearResults()
        // startScanning is called once per recovery folder, in the order listed, before the dialog
        // is created.
        val folderNames = listOf("Images", "Videos", "Documents", "Audios")
        folderNames.forEach { folderName ->
            viewModel.startScanning(RecoveryUtils.getRecoveryFolder(folderName))

        }

        val dialogLayout = DialogRecoveryOptionsBinding.inflate(layoutInflater)

        optionsDialog = Dialog(requireContext(), R.style.AppTheme_WarningDialog).apply {
            setContentView(dialogLayout.root)
            // Cancelling, like any other dismissal, fires the DismissListener attached at the end
            // of this method.
            setCancelable(true) // Allow dismissing the dialog by tapping outside
            val window = window
            if (window != null) {
                Helpers.setWindowBackgroundColor(0, window)
            }
        }
        // The dialog is shown before its buttons are wired; no click can arrive before this method
        // returns, because both run on the main thread.
        optionsDialog?.show()
        // The count is read right after the scans are started, so it reflects whatever audioCount
        // holds at that moment.
        val audioCount = (viewModel.audioCount.value as Number?)?.toInt() ?: 0
        // For example, an audioCount of 0 or null hides the first option and leaves only the
        // second, while any positive count keeps both.
        if (audioCount == 0) {
            AppHelpers.hide(dialogLayout.firstOption)
        }

        // Set up button actions
        RecoveryUtils.setDebouncedClickListener(dialogLayout.firstOption, ScanActionRunner(this, 2))
        RecoveryUtils.setDebouncedClickListener(dialogLayout.secondOption, ScanActionRunner(this, 3))
        optionsDialog?.setOnDismissListener(DismissListener(4))
    }


    /**
     * Reads the selection size on every call; for example, three selected items give the selected
     * string followed by " (3)".
     */
    fun updateSelectedCount() {
        val selectedCount = adapter.getSelectedItems().size
        val text = getString(R.string.selected) + " (" + selectedCount + ")"
        binding.captionText.text = text
    }

    override fun onItemSelected(
        position: Int,
        item: FileAttributes,
    ) {
        // This mirrors the adapter's current selectionMode into the caption colour and count view.
        // S is then set to the opposite of that mode.
        setSelectionMode(isInSelectionMode())
        // loadingLiveData is true outside selection mode and false inside it.
        RecoveryUtils.loadingLiveData.value = !isInSelectionMode()
        // The bundle is built on every tap, but it is only used when the tap is not in selection
        // mode.
        val bundle = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromScanScreen" to true
        )
        if (isInSelectionMode()) {
            updateSelectedCount()
        } else {
            // This position is saved before navigating so that onResume can scroll back to it.
            RecoveryUtils.selectedPosition = position
            // Navigation happens only while the results screen is the current destination, so a
            // second quick tap after navigating does nothing.
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)) {
                AppHelpers.navigate(this, R.id.action_recoveryResultMain_to_audioPreview, bundle)
            }
        }
        // When both lists are empty this briefly marks everything selected. The zero check below
        // runs afterwards and resets the caption, check box and title, so keep that order.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.unselect_all)
            binding.checkBox.isChecked = true

        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false

        }
        // An empty selection leaves selection mode entirely, and the whole list is redrawn so
        // every row drops its selected state.
        if (adapter.getSelectedItems().size == 0) {
            // resetSelection clears the adapter, so the following isEmpty check is true and
            // selection mode is switched off.
            resetSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionMode = false
                // notifyDataSetChanged rebinds every row, clearing all selected states in one
                // pass, at the cost of redrawing the whole list.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemPreview(
        position: Int,
        item: FileAttributes,
        thumbnail: ImageFilterView
    ) {
        // Thumbnail loading is handed entirely to AppLogger.loadImage with the item and the target
        // view.
        AppLogger.loadImage(item,thumbnail)
    }

    /**
     * Runs the same sequence as the first half of onItemSelected, but never navigates and never
     * resets an empty selection.
     */
    override fun onItemLongClick(item: FileAttributes) {
        setSelectionMode(isInSelectionMode())
        RecoveryUtils.loadingLiveData.value = !isInSelectionMode()
        AppLogger.log(
            this,
            "recoverydebugpathlong===" + item.filePath
        )
        if (isInSelectionMode()) {
            updateSelectedCount()
        }
        // For example, 5 of 5 selected shows unselect-all with the box checked, and 4 of 5 shows
        // select-all with it unchecked.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.unselect_all)
            binding.checkBox.isChecked = true

        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false

        }
    }


    /**
     * requireContext throws when the fragment is detached, so this must only be called while it is
     * attached.
     */
    fun setSelectionMode(mode: Boolean) {
        if (mode) {
            // sortLiveData mirrors the mode, so it is true while selecting and false otherwise.
            RecoveryUtils.sortLiveData.value = true
            val selectedColor = ContextCompat.getColor(requireContext(), R.color.clickableIcon)
            binding.captionText.setTextColor(selectedColor)
            AppHelpers.hide(binding.totalFoundCount)
        } else {
            RecoveryUtils.sortLiveData.value = false
            val color = ContextCompat.getColor(requireContext(), R.color.app_Color)
            binding.captionText.setTextColor(color)
            AppHelpers.show(binding.totalFoundCount)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(
            this,
            "RecoveryResultSCREEN_CHILD_onViewCreated"
        )
        AppLogger.log(
            this,
            "comeFromSingleScreenDEBUG onViewCreated"
        )
        // The shared results-screen events: sort changed, back, recover clicked.
        RecoveryUtils.sortChangedMain.asLiveData().observe(viewLifecycleOwner, CallbackAdapter(3, ScanResultObserver(this, 0)))
        // These observers are registered before adapter is created; that is safe because LiveData
        // delivers only once the view lifecycle is started, which happens after this method
        // returns.
        RecoveryUtils.sortEnabledLiveData.observe(viewLifecycleOwner, CallbackAdapter(3, ScanResultObserver(this, 1)))
        RecoveryUtils.recoverClicked.observe(viewLifecycleOwner, CallbackAdapter(3, ScanResultObserver(this, 2)))
        // Select-all taps are handled by ClickListener, not in this fragment.
        binding.checkBox.setOnClickListener(ClickListener(this,9))
        // Without an activity this whole block is skipped, so adapter stays uninitialised and no
        // scan starts.
        activity?.let { activity ->
            val rowHeight = activity.resources.getDimensionPixelSize(R.dimen._8sdp)
            val displayMetrics = activity.resources.displayMetrics
            // The list placeholder count comes from screen height measured in _8sdp units, times
            // 3, minus 3. For example, 2400 px high with _8sdp at 24 px gives 100, so
            // ShimmerAdapter gets 297.
            val rowCount = (displayMetrics.heightPixels.toFloat() / rowHeight).toInt()
            val placeholderCount = (rowCount * 3) - 3
            // ShimmerAdapter fills listView, which is a separate list from recyclerView, so the
            // placeholders and the real results never share an adapter.
            binding.listView.adapter = ShimmerAdapter(placeholderCount, "audios")
            // The adapter receives this fragment as its OnItemActionListener.
            adapter = FileListAdapter(activity, this@AudiosResultFragment, 0)
            // A layout manager already set from the layout is kept; a vertical LinearLayoutManager
            // is only the fallback.
            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            }
            binding.recyclerView.adapter = adapter
            // Each new view starts a fresh scan, which also switches on the shimmer.
            startScan()
        }
        // The main action button is debounced like the dialog buttons and handled by
        // ScanActionRunner.
        RecoveryUtils.setDebouncedClickListener(binding.actionButton, ScanActionRunner(this, 0))
        // The sort-order functions in the collectors set this LiveData to true, and the observer
        // then reacts on the main thread.
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, CallbackAdapter(3, ScanResultObserver(this, 3)))
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Unlike startScan, this coroutine runs in the view lifecycle scope, so it is
            // cancelled when the view is destroyed.
            observeScanCoroutine(this@AudiosResultFragment)
        }
        val showOnStart = RecoveryUtils.shouldShowOptions
        AppLogger.log(this, "comeFromSingleScreenDEBUG VALUE = $showOnStart")
        // The results dialog opens straight away only when showResultsOnStart is set.
        if(RecoveryUtils.shouldShowOptions ){
            // The folder scans this starts run in addition to the scan that startScan launched
            // above.
            showRecoveryOptionsDialog()
        }
    }
}
