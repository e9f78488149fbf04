/*
 * Shows scanned audio files in a RecyclerView, with a shimmer placeholder list while
 * AudioCacheObserver fills the shared DataScanningViewModel on the IO dispatcher. Taps and long
 * presses read the adapter's selectionMode and selected items, then copy that state into the
 * header, the select-all row and the RecoveryUtils LiveData flags. A tap outside selection mode
 * opens the audio preview. A back callback added in onResume and removed in onPause leaves
 * selection mode before back goes through, and the rest is Hilt plumbing: a lazily built
 * FragmentComponentManager, a wrapped context for getContext and the inflater, and a one-time
 * injection check in both onAttach overloads.
 */
package app.gallery.audio

import com.brarofen.photo.calbriapps.R
import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.asLiveData
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.datascan.collectors.AudioCacheObserver
import androidx.core.content.ContextCompat
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import android.content.ContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import logging.AppLogger
import app.common.Checks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.scanprogress.OnItemActionListener
import app.model.FileAttributes
import app.recovered.viewpager.CallbackAdapter
import app.recovery.lambdas.ClickListener
import app.shimmer.ShimmerAdapter
import app.util.RecoveryUtils
import unnamed.FileListAdapter
import viewbinding.ListScreenBinding
import colors.ColorResolver
import device.DeviceUtils
import factory.ViewModelFactoryUtils
import components.ComponentContextWrapper
import managers.ComponentManager
import androidx.viewbinding.ViewBindings
import androidx.core.os.bundleOf

/**
 * Lists gallery audio files with a selection mode. The selection lives in the adapter and is
 * copied to RecoveryUtils and the header.
 */
class GalleryFragment : Fragment(), OnItemActionListener, GeneratedComponentManager<Any> {
    /**
     * Hilt-wrapped context, built once in initializeComponentContext, returned by getContext and
     * checked against the activity in the deprecated onAttach.
     */
    var componentContext: ContextWrapper? = null
    /**
     * Read from FragmentGetContextFix when the wrapper is built; while false, getContext returns
     * null once the fragment's own context is null.
     */
    var disableGetContextFix = false

    /**
     * Volatile so the unlocked first null check in generatedComponent sees a manager that another
     * thread published inside the lock.
     */
    @Volatile
    var componentManager: FragmentComponentManager? = null
    /**
     * Set in onCreateView; any method touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ListScreenBinding
    /**
     * Set in onViewCreated only when an activity is attached, so the selection helpers depend on
     * that branch having run.
     */
    lateinit var adapter: FileListAdapter
    lateinit var backPressedCallback: OnBackPressedCallback
    var isDataLoaded = false
    var reloadedBySort = false
    val componentManagerLock = Any()
    var injected = false
    /**
     * Its size is compared with the adapter's selected count to pick the select-all state, and
     * onResume uses it to show the sort button only for a non-empty list.
     */
    var allItems = ArrayList<FileAttributes>()
    val viewModel: DataScanningViewModel by viewModels()

    /**
     * Exactly one of the empty view and the content view is visible after each call.
     */
    fun showEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            AppHelpers.show(binding.emptyLayout)
            AppHelpers.hide(binding.contentLayout)
        } else {
            AppHelpers.hide(binding.emptyLayout)
            AppHelpers.show(binding.contentLayout)
        }
    }

    /**
     * Double-checked locking: only the first caller pays for the lock, and at most one manager is
     * ever created.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Runs after a row tap and reads the adapter's state at that point;
     * setSelectionMode(isSelectionMode()) syncs header colour and count visibility to whatever
     * mode the adapter is now in.
     */
    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(this, "SELECTIONDEBUG onFileClicked=")
        AppLogger.log(this, "SELECTIONDEBUG onFileClicked=== SELECTEDLIST SIZE " + adapter.getSelectedItems().size)
        AppLogger.log(this, "SELECTIONDEBUG onFileClicked===LIST SIZE " + allItems.size)
        setSelectionMode(isSelectionMode())
        // loadingLiveData is always the opposite of the selection mode.
        RecoveryUtils.loadingLiveData.value = !isSelectionMode()
        val bundle = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromGallery" to true
        )
        // Outside selection mode the tap is an open action: the position is stored so onResume can
        // scroll back to it.
        if (!isSelectionMode()) {
            RecoveryUtils.selectedPosition = position
            // Navigates only while the current destination is the results screen, so a second tap
            // after navigation has begun does nothing.
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)) {
                AppHelpers.navigate(this, R.id.action_recoveryResultMain_to_audioPreview, bundle, null, 12)
            }
        } else {
            updateSelectedCount()
        }
        // Example: 5 of 5 selected gives the unselect label and a checked box, while 4 of 5 gives
        // the select label and an unchecked box; an empty list with nothing selected first matches
        // here, then the zero branch below resets it.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.selectAllText.text = getString(R.string.unselect_all_files)
            binding.selectAllCheckBox.isChecked = true
        } else {
            binding.selectAllText.text = getString(R.string.select_all_files)
            binding.selectAllCheckBox.isChecked = false
        }
        // When the last item is deselected, clearSelection restores the header and select-all row,
        // then the adapter leaves selection mode and every row is redrawn.
        if (adapter.getSelectedItems().size == 0) {
            clearSelection()
            // Leave selection mode once nothing is selected any more
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionMode = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemPreview(position: Int, item: FileAttributes, view: ImageFilterView) {
        AppLogger.loadImage(item, view)
    }

    /**
     * Returns the Hilt wrapper instead of the raw host context; if the fix is disabled, the cached
     * wrapper is returned even after detach.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    /**
     * Routes `by viewModels()` through the Hilt fragment factory instead of the plain default factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Same header and select-all sync as a tap, but it never navigates and never leaves selection
     * mode on zero.
     */
    override fun onItemLongClick(item: FileAttributes) {
        AppLogger.log(this, "SELECTIONDEBUG onFileLongClicked=")
        AppLogger.log(this, "SELECTIONDEBUG onFileLongClicked=== SELECTEDLIST SIZE " + adapter.getSelectedItems().size)
        AppLogger.log(this, "SELECTIONDEBUG onFileLongClicked===LIST SIZE " + allItems.size)
        setSelectionMode(isSelectionMode())
        RecoveryUtils.loadingLiveData.value = !isSelectionMode()
        AppLogger.log(this, "recoverydebugpathlong===" + item.filePath)
        if (isSelectionMode()) {
            updateSelectedCount()
        }
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.selectAllText.text = getString(R.string.unselect_all_files)
            binding.selectAllCheckBox.isChecked = true
        } else {
            binding.selectAllText.text = getString(R.string.select_all_files)
            binding.selectAllCheckBox.isChecked = false
        }
    }

    /**
     * Shows the shimmer, hides the real list and disables select-all while the scan runs; the
     * observer runs in viewModelScope, so it outlives this view.
     */
    fun startLoading() {
        AppLogger.log(this, "galleryaudiosdebug startShimmer1")
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.selectAllCheckBox)
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            AudioCacheObserver(viewModel).observe()
        }
    }

    /**
     * The injected flag makes the generated-component check run once even if both attach overloads
     * are called.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        if (!injected) {
            injected = true
            // Nothing to inject; only the type of the generated component is checked
            generatedComponent() as GalleryFragmentInjector
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.page_enter)
    }

    /**
     * Inflates through the fragment's own layoutInflater, which is Hilt-wrapped by
     * onGetLayoutInflater, and ignores the passed inflater; missingId always holds the last ID
     * looked up, so the exception names the first missing view, e.g. R.id.shimmerLayout if only
     * that one is absent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.list_screen, null, false)
        var missingId = R.id.emptyLayout
        val emptyLayout = ViewBindings.findChildViewById(view, R.id.emptyLayout) as LinearLayout?
        if (emptyLayout != null) {
            missingId = R.id.recoveryRv
            val recyclerView = ViewBindings.findChildViewById(view, R.id.recoveryRv) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.selectAllCheckBox
                val selectAllCheckBox = ViewBindings.findChildViewById(view, R.id.selectAllCheckBox) as CheckBox?
                if (selectAllCheckBox != null) {
                    missingId = R.id.selectAllText
                    val selectAllText = ViewBindings.findChildViewById(view, R.id.selectAllText) as TextView?
                    if (selectAllText != null) {
                        missingId = R.id.selectionBar
                        val contentLayout = ViewBindings.findChildViewById(view, R.id.selectionBar) as ConstraintLayout?
                        if (contentLayout != null) {
                            missingId = R.id.shimmerLayout
                            val shimmerLayout = ViewBindings.findChildViewById(view, R.id.shimmerLayout) as ShimmerFrameLayout?
                            if (shimmerLayout != null) {
                                missingId = R.id.shimmerRecyclerView
                                val shimmerRecyclerView = ViewBindings.findChildViewById(view, R.id.shimmerRecyclerView) as RecyclerView?
                                if (shimmerRecyclerView != null) {
                                    missingId = R.id.totalFoundCount
                                    val totalFoundCount = ViewBindings.findChildViewById(view, R.id.totalFoundCount) as TextView?
                                    if (totalFoundCount != null) {
                                        missingId = R.id.headerTitle
                                        val headerTitle = ViewBindings.findChildViewById(view, R.id.headerTitle) as TextView?
                                        if (headerTitle != null) {
                                            // The layout root must be a ConstraintLayout or this
                                            // cast throws.
                                            val root = view as ConstraintLayout
                                            binding = ListScreenBinding(
                                                root, emptyLayout, recyclerView, selectAllCheckBox, selectAllText,
                                                contentLayout, shimmerLayout, shimmerRecyclerView, totalFoundCount,
                                                headerTitle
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
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD2_onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD2_onDestroyView")
    }

    /**
     * Clones the inflater with the Hilt context wrapper, so views inflated here get the component
     * context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    /**
     * The callback is disabled and removed on every pause, and onResume builds a new one, so only
     * one is ever registered; the isInitialized check covers a pause that comes before any resume.
     */
    override fun onPause() {
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD2_onPause")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Hides the sort button while the list is empty.
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = allItems.size > 0
        binding.recyclerView.scrollToPosition(RecoveryUtils.selectedPosition)
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // In selection mode, back only clears the selection and the screen stays.
                if (isSelectionMode()) {
                    clearSelection()
                } else {
                    // Disabling itself first makes the re-dispatched back press skip this callback
                    // rather than land here again.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    /**
     * Wires the shared observers and the list adapters, starts the loading state, and launches the
     * scan-state collector.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD2_onViewCreated")
        // The shared results-screen events: sort changed, back, list order unchanged after a sort.
        RecoveryUtils.sortChangedMain.asLiveData().observe(viewLifecycleOwner, CallbackAdapter(3, VisibilityCallback(this, 0)))
        RecoveryUtils.sortEnabledLiveData.observe(viewLifecycleOwner, CallbackAdapter(3, VisibilityCallback(this, 1)))
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, CallbackAdapter(3, VisibilityCallback(this, 2)))
        binding.checkBox.setOnClickListener(ClickListener(this, 8))
        val hostActivity = activity
        if (hostActivity != null) {
            adapter = FileListAdapter(hostActivity, this, "gallery", 0)
            val cellHeight = hostActivity.resources.getDimensionPixelSize(R.dimen.list_cell_height)
            val displayMetrics = hostActivity.resources.displayMetrics
            // Enough placeholder rows to fill the screen height
            val shimmerItemCount = (displayMetrics.heightPixels.toFloat() / cellHeight).toInt() * 3 - 3
            binding.shimmerRecyclerView.adapter = ShimmerAdapter(shimmerItemCount, "audios")
            AppLogger.log(this, "galleryaudiosdebug  initializeRecyclerView= shimmerItemCount = " + shimmerItemCount)
            // Keeps a layout manager set in XML and adds a linear one only if none exists.
            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager = LinearLayoutManager(hostActivity)
            }
            binding.recyclerView.adapter = adapter
            startLoading()
        }
        // Tied to the view lifecycle, so the collector is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            collectScanState(this@GalleryFragment)
        }
    }

    /**
     * setSelectionMode(false) here changes only the header colour, count visibility and
     * sortLiveData, not adapter.selectionMode.
     */
    fun clearSelection() {
        adapter.clearSelection()
        RecoveryUtils.loadingLiveData.value = true
        setSelectionMode(false)
        binding.selectAllCheckBox.isChecked = false
        binding.headerTitle.text = getString(R.string.found_files_header)
        binding.selectAllText.text = getString(R.string.select_all_files)
    }

    /**
     * Builds the wrapper only once; later calls change nothing, even after a new attach.
     */
    fun initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    /**
     * The adapter's flag is the only selection-mode state; this fragment keeps no copy.
     */
    fun isSelectionMode(): Boolean {
        return adapter.selectionMode
    }

    /**
     * sortLiveData is true exactly while selecting, and the total-found count is hidden in that
     * state.
     */
    fun setSelectionMode(selecting: Boolean) {
        if (selecting) {
            RecoveryUtils.sortLiveData.value = true
            binding.errorText.setTextColor(ContextCompat.getColor(requireContext(), R.color.header_selected))
            AppHelpers.hide(binding.totalFoundCount)
        } else {
            RecoveryUtils.sortLiveData.value = false
            binding.errorText.setTextColor(ContextCompat.getColor(requireContext(), R.color.header_normal))
            AppHelpers.show(binding.totalFoundCount)
        }
    }

    fun updateSelectedCount() {
        // Example: with 3 items selected the header reads the selected prefix followed by " (3)".
        binding.headerTitle.text = getString(R.string.selected_prefix) + " (" + adapter.getSelectedItems().size + ")"
    }

    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val contextWrapper = componentContext
        // Fails if the fragment is attached again to a different activity than the one its cached
        // wrapper came from.
        Checks.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initializeComponentContext()
        if (!injected) {
            injected = true
            // Nothing to inject; only the type of the generated component is checked
            generatedComponent() as GalleryFragmentInjector
        }
    }
}
