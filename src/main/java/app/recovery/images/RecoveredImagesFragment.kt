package app.recovery.images

import android.app.Dialog
import android.os.Bundle
import android.support.v4.media.session.b_2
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
import app.home.listeners.OnSelectionListener
import app.recovery.ui2.FileListAdapter
import viewbinding.ListScreenBinding
import app.recovery.lambdas.BaseFragment
import app.recovery.placeholder.Placeholder
import app.recovery.images.DataCollector
import app.util.AppLogger
import app.state.countFlow
import app.state.normalToolbarVisible
import app.state.recoveredItemsExist
import app.state.resultsFlow
import app.state.selectionFlow
import app.state.selectionToolbarVisible
import app.state.stateFlow

class RecoveredImagesFragment : BaseFragment(11), OnItemActionListener, OnSelectionListener {
    lateinit var binding: ListScreenBinding
    lateinit var adapter: FileListAdapter
    var dialog: Dialog? = null
    val viewModel: DataScanningViewModel by viewModels(
        ownerProducer = { this }
    )
    var isReady = false
    var selectedItems = ArrayList<FileAttributes>()
    /**
     * The container and contentLayout are always passed in opposite ways, one per state.
     */
    fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            b_2.Z(binding.container)
            b_2.F(binding.contentLayout)
        } else {
            b_2.F(binding.container)
            b_2.Z(binding.contentLayout)
        }
    }
    fun startCollecting() {
        AppLogger.log(this,"RecoveredImagesScreen_collectListCalled")
        b_2.Z(binding.shimmerLayout)
        binding.shimmerLayout.b()
        b_2.F(binding.recyclerView)
        b_2.r(binding.checkBox)
        AppLogger.log(viewModel,"AlreadyRecoveredImagesSortedListDebug__viewmodelcalled")
        viewModel.viewModelScope.launch(Dispatchers.IO) {
        }
    }

    override fun onItemClick(position: Int, item: FileAttributes, imageView: ImageFilterView) {
        val path = item.filePath
        AppLogger.log(this, "recoverydebugpath===$path")
        b_2.y().secondaryFragment = this
        updateSelectionUi(isSelectionMode())
        // The normal toolbar is shown exactly when selection mode is off.
        normalToolbarVisible.value = !isSelectionMode()
        // The same transition name is the shared-element key here and is also passed under
        // "transitionName". A null name becomes the text "null".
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
        // Outside selection mode, a click opens the viewer, and only when the R.id.imageViewer
        // check passes. In selection mode it updates the count instead.
        if (!isSelectionMode()) {
            if (b_2.o(this, R.id.imageViewer)) b_2.P(this, R.id.action_imagesList_to_imageViewer,bundle,null,extras)
        } else {
            updateSelectedCount()
        }

        // Equal counts mean everything is treated as selected, so the title shows R.string.all and
        // the box is checked.
        if(adapter.getSelectedItems().size==selectedItems.size){
            binding.titleText.text = getString(R.string.all)
            binding.checkBox.isChecked=true
        }else{
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked=false
        }
        // When the last selected item is cleared, the screen leaves selection mode and the whole
        // list is redrawn.
        if(adapter.getSelectedItems().size==0){
            clearSelection()
            if(adapter.getSelectedItems().isEmpty()){
                adapter.selectionEnabled=false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemLongClick(item: FileAttributes) {
        updateSelectionUi(isSelectionMode())
        normalToolbarVisible.value = !isSelectionMode()
        AppLogger.log(this,"recoverydebugpathlong===${item.filePath}")
        if (isSelectionMode()) {
            updateSelectedCount()
        }

        if(adapter.getSelectedItems().size==selectedItems.size){
            binding.titleText.text = getString(R.string.all)
            binding.checkBox.isChecked=true
        }else{
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked=false
        }
    }

    fun updateSelectionUi(enabled: Boolean) {
        if (enabled) {
            selectionToolbarVisible.value=true

            binding.errorText.setTextColor(ContextCompat.getColor(requireContext(), R.color.inverse_primary))
            b_2.F(binding.totalFoundCount)

        } else {
            selectionToolbarVisible.value=false
            binding.errorText.setTextColor(ContextCompat.getColor(requireContext(), R.color.surfaceTextColor))
            b_2.Z(binding.totalFoundCount)
        }
    }

    fun updateSelectedCount() {
        val count = adapter.getSelectedItems().size
        // The count goes in parentheses after the label. For example, 3 selected items add " (3)".
        binding.errorText.text = getString(R.string.selected)+" ($count)"
    }

    fun isSelectionMode() = adapter.selectionEnabled
    /**
     * This puts the screen back in its default state: items unselected, normal toolbar shown, the
     * box unchecked and the default texts restored.
     */
    fun clearSelection() {
        adapter.selectionEnabled = false
        adapter.items.forEach { it.selected = false }
        adapter.notifyDataSetChanged()
        normalToolbarVisible.value=true
        updateSelectionUi(false)
        binding.checkBox.isChecked=false
        binding.errorText.text =
            getString(R.string.already_recovered_files)
        binding.titleText.text = getString(R.string.select_all)
    }
    override fun onSelectAllRequested() {
        startCollecting()
    }

    override fun onItemRemoved(position: Int, item: FileAttributes) {
        AppLogger.logRemoved(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.log(this,"RecoveredImagesScreen_oncreateView")
        // With a null parent and attachToRoot false, the view is returned and attached by the
        // fragment.
        val view = layoutInflater.inflate(R.layout.list_screen,null,false)
        // Binds every child view; the id of the first missing one is reported
        var missingId = R.id.container
        val containerLayout = b_2.v(view, R.id.container) as LinearLayout?
        if (containerLayout != null) {
            missingId = R.id.recyclerView
            val recyclerView = b_2.v(view, R.id.recyclerView) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.checkBox
                val checkBox = b_2.v(view, R.id.checkBox) as CheckBox?
                if (checkBox != null) {
                    missingId = R.id.titleText
                    val titleText = b_2.v(view, R.id.titleText) as TextView?
                    if (titleText != null) {
                        missingId = R.id.contentLayout
                        val contentLayout = b_2.v(view, R.id.contentLayout) as ConstraintLayout?
                        if (contentLayout != null) {
                            missingId = R.id.shimmerLayout
                            val shimmerLayout = b_2.v(view, R.id.shimmerLayout) as ShimmerFrameLayout?
                            if (shimmerLayout != null) {
                                missingId = R.id.listView
                                val listView = b_2.v(view, R.id.listView) as RecyclerView?
                                if (listView != null) {
                                    missingId = R.id.totalFoundCount
                                    val totalFoundCount = b_2.v(view, R.id.totalFoundCount) as TextView?
                                    if (totalFoundCount != null) {
                                        missingId = R.id.errorText
                                        val errorText = b_2.v(view, R.id.errorText) as TextView?
                                        if (errorText != null) {
                                            // The inflated root must be a ConstraintLayout, or
                                            // this cast throws.
                                            val root = view as ConstraintLayout
                                            binding = ListScreenBinding(root, containerLayout, recyclerView, checkBox,
                                                titleText, contentLayout, shimmerLayout, listView, totalFoundCount,
                                                errorText)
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
        // Each lookup first records its id in missingId, so this reports the first view that was
        // not found; a missing one stops the binding early.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter transition is set here, before the view exists, so it applies when the screen
        // first appears.
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(
            R.transition.shared_image_move)
    }

    override fun onResume() {
        AppLogger.log(this,"RecoveredImagesScreen_onResume")
        // This is refreshed on every resume, so it follows selectedItems as it stands then.
        recoveredItemsExist.value=selectedItems.size > 0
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
        resultsFlow.observe(viewLifecycleOwner, Observer{ fileList->
            fileList?.let {
                startCollecting()
            }
        })
        selectionFlow.observe(viewLifecycleOwner, Observer { })
        countFlow.observe(viewLifecycleOwner, Observer { })
        stateFlow.observe(viewLifecycleOwner, Observer { })
        viewModel.scanJobScope.observe(viewLifecycleOwner, Observer { })
        // If everything is already selected, the box clears the selection. Otherwise it resets,
        // selects all and turns selection mode on.
        binding.checkBox.setOnClickListener {
            if(adapter.getSelectedItems().size==selectedItems.size){
                adapter.selectionEnabled=false
                clearSelection()
            }else{
                // The old selection is cleared first so selectAll starts from an empty set.
                adapter.clearSelections()
                adapter.selectAll()
                binding.titleText.text = getString(R.string.all)
                if(!adapter.selectionEnabled) adapter.selectionEnabled=true
                binding.checkBox.isChecked=true
            }
        }


        activity?.let{ activity->
            AppLogger.log(this,"RecoveredImagesScreen_initializeRecyclerView")
            // The adapter is created only while an activity is attached. The handlers read this
            // lateinit field, so calling them before this point throws
            // UninitializedPropertyAccessException.
            adapter= FileListAdapter(activity,this)
            val itemSizePx = activity.resources.getDimensionPixelSize(R.dimen.item_size)
            val height = activity.resources.displayMetrics.heightPixels
            val fillCount = (height / itemSizePx.toFloat()).toInt()
            // One row per full item height, times three, minus three. For example, a 2400 px
            // screen with 300 px items gives 8 rows and 21 placeholders; toInt drops any part row.
            val total = fillCount * 3 - 3
            val placeHolder = Placeholder(total, "images")
            binding.listView.adapter = placeHolder
            // An existing layout manager is kept, so it is set only once.
            if(binding.recyclerView.layoutManager==null) binding.recyclerView.layoutManager=StaggeredGridLayoutManager()
            binding.recyclerView.adapter=adapter
            startCollecting()
        }
        lifecycleScope.launch {
            DataCollector(this@RecoveredImagesFragment,)
        }

    }


}
