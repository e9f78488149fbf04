/*
 * Shows already-recovered images in a three-column staggered grid, with a shimmer placeholder
 * while a sorted list is collected through the fragment-scoped view model. onViewCreated
 * subscribes to the host's signals and the select-all box, builds the adapter and then starts
 * collection; refresh starts it again. Click and long-click handlers share one selection state,
 * held in adapter.selectionEnabled and each item's selected flag, and after each event they
 * re-sync the count label, the select-all title and box, and the shared swipeable flag. The
 * binding and the adapter must both exist before any selection method runs.
 */
package app.recovery.images

import android.app.Dialog
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.FileAttributes
import app.scanprogress.OnItemActionListener
import selection.OnSelectionListener
import app.recovery.ui2.FileListAdapter
import viewbinding.ListScreenBinding
import app.recovery.lambdas.BaseFragment
import app.shimmer.ShimmerAdapter
import app.recovery.lambdas.ClickListener
import app.datascan.collectors.SortedListObserver
import com.brarofen.photo.calbriapps.MainActivity
import app.util.RecoveryUtils
import app.recovery.images.DataCollector
import logging.AppLogger

class RecoveredImagesFragment : BaseFragment(11), OnItemActionListener, OnSelectionListener {
    /**
     * Assigned in onCreateView, so any method that reads views is only usable after that point.
     */
    lateinit var binding: ListScreenBinding
    /**
     * Built in onViewCreated only when activity is non-null, and every selection helper reads it.
     */
    lateinit var adapter: FileListAdapter
    var loadingDialog: Dialog? = null
    /**
     * The owner is the fragment itself, so this view model lives and dies with this screen rather
     * than being shared with the activity.
     */
    val viewModel: DataScanningViewModel by viewModels(
        ownerProducer = { this }
    )
    var fromSortSheet = false
    /**
     * This is the reference size for the "all selected" check and for hasResults in onResume.
     */
    var allItems = ArrayList<FileAttributes>()
    fun setLoadingState(isLoading: Boolean) {
        // The spinner container and the content area are toggled together, so exactly one of them
        // is visible.
        if (isLoading) {
            AppHelpers.show(binding.container)
            AppHelpers.hide(binding.contentLayout)
        } else {
            AppHelpers.hide(binding.container)
            AppHelpers.show(binding.contentLayout)
        }
    }
    /**
     * Shows the shimmer and hides the real grid while the list loads. The select-all box is
     * disabled during loading so a selection cannot start on a partial list.
     */
    fun startCollecting() {
        AppLogger.log(this,"RecoveredImagesScreen_collectListCalled")
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)
        AppLogger.log(viewModel,"AlreadyRecoveredImagesSortedListDebug__viewmodelcalled")
        // This runs in viewModelScope on the IO dispatcher, so the observer survives the view
        // being destroyed and is cancelled only with the view model.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            SortedListObserver(viewModel).observe(this)
        }
    }

    override fun onItemPreview(position: Int, item: FileAttributes, imageView: ImageFilterView) {
        val path = item.filePath
        AppLogger.log(this, "recoverydebugpath===$path")
        // This requires MainActivity.instance to be set already, and it records this screen as the
        // activity's secondary fragment before navigating.
        MainActivity.instance!!.secondaryFragment = this
        updateSelectionUi(isSelectionMode())
        RecoveryUtils.swipeable.value = !isSelectionMode()
        val extras = FragmentNavigatorExtras(
            imageView to ViewCompat.getTransitionName(imageView).toString()
        )
        val bundle = bundleOf(
            "itemPath" to path,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromAlreadyRecovered" to true,
            "transitionName" to ViewCompat.getTransitionName(imageView).toString()
        )
        // Outside selection mode, a click opens the viewer, and only while recoveredData is the
        // current destination. In selection mode it updates the count instead.
        if (!isSelectionMode()) {
            if (AppHelpers.isCurrentDestination(this, R.id.recoveredData)) AppHelpers.navigateWithExtras(this, R.id.action_imagesList_to_imageViewer,bundle,null,extras)
        } else {
            updateSelectedCount()
        }

        // Selection is compared with allItems by count. For example, with 5 items and 5 selected,
        // the title shows "all" and the box is checked; with 4 selected, it shows "select all" and
        // the box is unchecked.
        if(adapter.getSelectedItems().size==allItems.size){
            binding.titleText.text = getString(R.string.all)
            binding.checkBox.isChecked=true
        }else{
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked=false
        }
        // When the last selected item is deselected, the screen leaves selection mode entirely.
        // For an empty list with nothing selected, 0 == 0 first marks it as "all", and
        // clearSelection then resets it to "select all".
        if(adapter.getSelectedItems().size==0){
            clearSelection()
            if(adapter.getSelectedItems().isEmpty()){
                adapter.selectionEnabled=false
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The adapter is expected to have already switched selection mode on or off, so this handler
     * only mirrors that state in the label, the swipe flag and the select-all box.
     */
    override fun onItemLongClick(item: FileAttributes) {
        updateSelectionUi(isSelectionMode())
        RecoveryUtils.swipeable.value = !isSelectionMode()
        AppLogger.log(this,"recoverydebugpathlong===${item.filePath}")
        if (isSelectionMode()) {
            updateSelectedCount()
        }

        if(adapter.getSelectedItems().size==allItems.size){
            binding.titleText.text = getString(R.string.all)
            binding.checkBox.isChecked=true
        }else{
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked=false
        }
    }

    /**
     * Selection mode locks swiping and recolours the header text, which shows the count, while
     * hiding the empty text; leaving it reverses all three.
     */
    fun updateSelectionUi(enabled: Boolean) {
        if (enabled) {
            RecoveryUtils.swipeable.value=false

            binding.errorText.setTextColor(ContextCompat.getColor(requireContext(), R.color.inverse_primary))
            AppHelpers.hide(binding.emptyText)

        } else {
            RecoveryUtils.swipeable.value=true
            binding.errorText.setTextColor(ContextCompat.getColor(requireContext(), R.color.surfaceTextColor))
            AppHelpers.show(binding.emptyText)
        }
    }

    fun updateSelectedCount() {
        val count = adapter.getSelectedItems().size
        // With 3 items selected, this shows the "selected" string followed by " (3)".
        binding.errorText.text = getString(R.string.selected)+" ($count)"
    }

    fun isSelectionMode() = adapter.selectionEnabled
    fun clearSelection() {
        // The flag is cleared before notifyDataSetChanged so that every rebound item draws without
        // selection state.
        adapter.selectionEnabled = false
        adapter.items.forEach { it.selected = false }
        adapter.notifyDataSetChanged()
        RecoveryUtils.swipeable.value=true
        updateSelectionUi(false)
        binding.checkBox.isChecked=false
        binding.errorText.text =
            getString(R.string.already_recovered_files)
        binding.titleText.text = getString(R.string.select_all)
    }
    override fun refresh() {
        startCollecting()
    }

    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(item)
    }

    /**
     * The view is inflated from the fragment's own layoutInflater, and the root is returned
     * unattached for the framework to add.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.log(this,"RecoveredImagesScreen_oncreateView")
        binding = ListScreenBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This sets the transition this fragment runs when it enters, using the shared_image_move
        // resource.
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(
            R.transition.shared_image_move)
    }

    override fun onResume() {
        AppLogger.log(this,"RecoveredImagesScreen_onResume")
        // This is refreshed on every resume, so it follows allItems as it stands then.
        RecoveryUtils.hasResults.value=allItems.size > 0
        super.onResume()
    }
    override fun onPause() {
        AppLogger.log(this,"recoveredImages_onPause")
        super.onPause()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this,"RecoveredImagesScreen_onViewCreated")
        // Every non-null results list starts the collection again; a null one is ignored.
        // The host's share, delete, sort and back signals.
        RecoveryUtils.shareRecovered.observe(viewLifecycleOwner, Observer { ResultObserver(this, 0).invoke(it) })
        RecoveryUtils.shareDeleteState.observe(viewLifecycleOwner, Observer { ResultObserver(this, 1).invoke(it) })
        lifecycleScope.launch {
            RecoveryUtils.sortChangedRecovered.collect { ResultObserver(this@RecoveredImagesFragment, 2).invoke(it) }
        }
        RecoveryUtils.backRecovered.observe(viewLifecycleOwner, Observer { ResultObserver(this, 3).invoke(it) })
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, Observer { ResultObserver(this, 4).invoke(it) })
        // The box has already toggled itself when the click arrives: checked selects every item,
        // unchecked clears the selection.
        binding.checkBox.setOnClickListener(ClickListener(this, 21))


        activity?.let{ activity->
            AppLogger.log(this,"RecoveredImagesScreen_initializeRecyclerView")
            adapter= FileListAdapter(activity,this)
            val itemSizePx = activity.resources.getDimensionPixelSize(R.dimen.item_size)
            val height = activity.resources.displayMetrics.heightPixels
            // The placeholder count fills one screen height. For example, with a height of 2400 px
            // and items of 200 px, fillCount is 12 and total is 12 × 3 − 3 = 33 shimmer cells.
            val fillCount = (height / itemSizePx.toFloat()).toInt()
            val total = fillCount * 3 - 3
            val placeHolder = ShimmerAdapter(total, "images")
            binding.listView.adapter = placeHolder
            // A layout manager is set only when none exists, so one already attached is kept.
            if(binding.recyclerView.layoutManager==null) binding.recyclerView.layoutManager=StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            binding.recyclerView.adapter=adapter
            // Collection starts only after the adapter is attached, because the results are
            // delivered into it.
            startCollecting()
        }
        // This launch sits outside the activity check, so it runs even when the adapter block is
        // skipped.
        lifecycleScope.launch(block = DataCollector(this@RecoveredImagesFragment))

    }


}
