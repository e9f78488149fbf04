/*
 * Shows a three-column grid of image entries gathered by ImageCacheObserver, with a shimmer
 * placeholder list while loading, tap to preview and long press to select. The fragment wires Hilt
 * by hand: a lazily created FragmentComponentManager, a wrapper context returned by getContext and
 * used by the layout inflater, and an injection step that injectedFlag guards across both onAttach
 * overloads. onViewCreated builds the adapter and placeholder grid, calls startScan and subscribes
 * to shared RecoveryUtils streams. The tap and long-press handlers keep the header text, its
 * colour, the checkbox and the select-all label in step with the adapter's selection and allItems.
 * RecoveryUtils also carries selectedPosition, sortLiveData and loadingLiveData, which other
 * screens share.
 */
package app.recovery.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asLiveData
import androidx.activity.OnBackPressedDispatcher
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.datascan.collectors.ImageCacheObserver
import app.model.FileAttributes
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.CallbackAdapter
import app.recovery.lambdas.ClickListener
import app.scanprogress.OnItemActionListener
import logging.AppLogger
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import android.content.ContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.shimmer.ShimmerAdapter
import unnamed.FileListAdapter
import viewbinding.ListScreenBinding

class ImagesListFragment : Fragment(), OnItemActionListener, GeneratedComponentManager<Any> {

    /**
     * Scoped to this fragment by the no-argument viewModels() delegate. The factory comes from
     * Hilt through defaultViewModelProviderFactory, and startScan hands the model to
     * ImageCacheObserver.
     */
    val viewModel: DataScanningViewModel by viewModels()

    /**
     * Null until the first onResume. After that it is replaced on every resume and disabled and
     * removed in onPause.
     */
    private var backPressedCallback: BackPressedCallback? = null

    /**
     * Assigned in onCreateView. Any method that touches views before then throws, because the
     * property is lateinit.
     */
    lateinit var binding: ListScreenBinding

    /**
     * Holds the selection state. selectionMode and getSelectedItems drive every header update in
     * the tap and long-press handlers.
     */
    lateinit var adapter: FileListAdapter

    /**
     * Set on the first onAttach of either overload and never reset, so the injector cast runs once
     * per fragment instance.
     */
    private var injectedFlag = false

    /**
     * Volatile so the unlocked null check in generatedComponent sees a manager published by
     * another thread.
     */
    @Volatile
    private var componentManager: FragmentComponentManager? = null

    /**
     * Hilt wrapper around the host context. ensureComponentContext builds it once, getContext
     * returns it, and onAttach(Activity) checks its activity against the new host.
     */
    private var componentContext: ContextWrapper? = null

    /**
     * True only when the get-context fix is disabled. In that case getContext keeps returning the
     * wrapper even after super.getContext() has gone null.
     */
    private var contextReady = false

    /**
     * Monitor for the double-checked creation in generatedComponent. It is private, so no outside
     * code can hold it.
     */
    private val componentLock = Any()
    /**
     * Within this class it is only read. Its size is compared with the selected count to pick the
     * select-all label, and onResume uses it to decide whether the sort button is shown.
     */
    var allItems: ArrayList<FileAttributes> = ArrayList<FileAttributes>()

    var reloadedBySort = false



    /**
     * Hilt rejects reattachment to a different Activity, because the cached wrapper context would
     * still point at the old one.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Null on the first attach, and a null value always passes the check below.
        val context: Context? = this.componentContext

        Preconditions.checkState(
            context == null || FragmentComponentManager.findActivity(
                context
            ) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        // On the first attach this builds the wrapper, so getContext and the inflater return it
        // from here on.
        ensureComponentContext()
        if (!injectedFlag) {
            injectedFlag = true
            // The cast throws at attach time if the generated component does not implement the
            // injector interface. injectedFlag keeps it to one run per instance.
            generatedComponent() as RecoveryResultFragment_GeneratedInjector
        }
    }


    override fun generatedComponent(): Any {
        // Double-checked locking: only one FragmentComponentManager is ever created, and the lock
        // is skipped once it exists.
        if (this.componentManager == null) {
            synchronized(componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = FragmentComponentManager(this)
                }
            }
        }

        // The !! holds because the block above sets the field when it is null, and nothing resets
        // it.
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // Before attach, return null as a plain Fragment would, unless the get-context fix is
        // disabled and the wrapper is kept.
        if (super.getContext() == null && !contextReady) {
            return null
        }
        ensureComponentContext()
        return componentContext
    }

    fun ensureComponentContext() {
        if (componentContext == null) {
            // The wrapper is built once and reused, so getContext keeps returning the same
            // instance.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            // Read only when the wrapper is first built, so contextReady does not change later in
            // the fragment's life.
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }


    /**
     * Lets Hilt supply the factory used by the viewModels() delegate.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(
            this,
            super.defaultViewModelProviderFactory
        )

    /**
     * Puts the screen into its loading state: shimmer on, list hidden, select-all checkbox
     * disabled. It then runs ImageCacheObserver on the IO dispatcher in viewModelScope, so the
     * observation outlives this view. Nothing in this method hides the shimmer again.
     */
    fun startScan() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)

        viewModel.viewModelScope.launch(Dispatchers.IO) {

            ImageCacheObserver(viewModel).observe()

        }

    }


    /**
     * container and contentLayout always receive opposite calls.
     */
    fun toggleHeaderViews(isSelectMode: Boolean) {
        if (isSelectMode) {
            AppHelpers.show(binding.container)
            AppHelpers.hide(binding.contentLayout)
        } else {
            AppHelpers.hide(binding.container)
            AppHelpers.show(binding.contentLayout)
        }
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)


        // requireContext goes through the overridden getContext, so the transition is inflated
        // from the Hilt wrapper. It does not throw here, because onCreate runs after onAttach.
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_in_from_right)


    }


    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Uses the wrapped getLayoutInflater() rather than the parameter. The root is not attached
        // here; the FragmentManager adds it.
        binding = ListScreenBinding.inflate(getLayoutInflater(), null, false)
        return binding.root
    }


    override fun onViewCreated(
        view: View,
        bundle: Bundle?
    ) {
        super.onViewCreated(view, bundle)
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD2_onViewCreated")
        // Bound to the view lifecycle so these observers stop at onDestroyView and are not
        // duplicated when the view is recreated.
        RecoveryUtils.sortChangedMain.asLiveData().observe(getViewLifecycleOwner(), CallbackAdapter(5, FragmentVisibilityListener(this, 0)))
        // Both RecoveryUtils streams are also observed by the sibling results fragment, which
        // attaches its own handlers.
        RecoveryUtils.sortEnabledLiveData.observe(getViewLifecycleOwner(), CallbackAdapter(5, FragmentVisibilityListener(this, 1)))
        binding.checkBox.setOnClickListener(ClickListener(this, 12))


        val activity = activity
        // With no Activity, adapter stays uninitialised, and any later adapter access throws
        // UninitializedPropertyAccessException.
        if (activity != null) {
            this.adapter = FileListAdapter(activity, this, "gallery", 2)
            // Cell size comes from the _60dp dimension in pixels and is converted to float so the
            // division below keeps fractions before truncating.
            val cellSize = activity.resources.getDimensionPixelSize(R.dimen._60dp).toFloat()
            val displayMetrics = activity.resources.displayMetrics
            // Example: 165 px cells on a 2400 px tall screen give 14 rows, times 3 is 42 cells,
            // and 39 after subtracting 3.
            val cellCount = (displayMetrics.heightPixels.toFloat() / cellSize).toInt() * 3
            // If the cell is taller than the screen, the row count truncates to 0, so
            // ShimmerAdapter receives -3.
            val placeholderCount = cellCount - 3
            val shimmerAdapter = ShimmerAdapter(placeholderCount, "images")
            // Placeholders go into listView, a separate view from recyclerView, so the real
            // adapter can be attached while the shimmer still shows.
            binding.listView.adapter = shimmerAdapter

            // The check means a layout manager already set on the view is not replaced.
            if (binding.recyclerView.layoutManager == null) {
                val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                binding.recyclerView.layoutManager = layoutManager
            }
            binding.recyclerView.adapter = adapter

            // Runs only when an Activity is present, so without one both the loading state and the
            // scan are skipped.
            startScan()
        }

        viewModel.isListOrderSameAfterSort.observe(getViewLifecycleOwner(), CallbackAdapter(5, FragmentVisibilityListener(this, 2)))

        // Bound to the view's scope, so each view has one collector and it stops at onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {

            collectScanState(this)

        }


    }

    /**
     * RecoveryUtils.sortLiveData is updated before recolouring. requireContext throws if the fragment is
     * detached.
     */
    fun setHeaderMode(isSelectMode: Boolean) {
        if (isSelectMode) {
            RecoveryUtils.sortLiveData.value = true
            val selectedColor = ContextCompat.getColor(requireContext(), R.color.button_gradient_end)
            binding.errorText.setTextColor(selectedColor)
            AppHelpers.hide(binding.totalFoundCount)
        } else {
            RecoveryUtils.sortLiveData.value = false
            val normalColor = ContextCompat.getColor(requireContext(), R.color.black_medium)
            binding.errorText.setTextColor(normalColor)
            AppHelpers.show(binding.totalFoundCount)
        }
    }
    /**
     * Returns the header to its normal state. It empties the adapter's selection, sets
     * loadingLiveData true, restores the normal header colour and resets the checkbox and labels.
     * It leaves adapter.selectionMode alone; onItemPreview turns that off right after calling
     * this.
     */
    fun clearSelection() {
        adapter.clearSelection()


        RecoveryUtils.loadingLiveData.value = true
        setHeaderMode(false)

        binding.checkBox.isChecked = false
        binding.errorText.text = getString(R.string.recovered_files_collection)
        binding.titleText.text = getString(R.string.select_all)
    }

    /**
     * Reads the adapter directly, so it throws if onViewCreated ran without an Activity.
     */
    fun isSelectMode(): Boolean {
        return adapter.selectionMode
    }

    /**
     * Called only in select mode. It writes into errorText, which otherwise holds the collection
     * title set by clearSelection.
     */
    fun updateFoundCount() {
        // With 3 selected, this shows the found_collection text followed by " (3)".
        val headerText = StringBuilder().append(getString(R.string.found_collection)).append(" (")
        val countText = headerText.append(adapter.getSelectedItems().size).append(')').toString()
        binding.errorText.text = (countText)
    }

    override fun onItemPreview(position: Int, item: FileAttributes, imageView: ImageFilterView) {
        // Header colour and loadingLiveData follow adapter.selectionMode as it stands when the
        // callback arrives. loadingLiveData is always the inverse of select mode.
        setHeaderMode(isSelectMode())
        RecoveryUtils.loadingLiveData.value = !isSelectMode()
        // Both names come from the same view, so the shared element and the "transitionName"
        // argument always match.
        val sharedElementName = ViewCompat.getTransitionName(imageView).toString()
        val sharedElementTransition = ViewCompat.getTransitionName(imageView).toString()
        val navigatorExtras = FragmentNavigatorExtras(Pair(imageView, sharedElementTransition))
        // fromGallery is the only key that differs from the sibling results fragment, which sends
        // fromScanScreen instead.
        val arguments = bundleOf(
            Pair("itemPath", item.filePath),
            Pair("itemName", item.fileName),
            Pair("itemSize", item.fileSize),
            Pair("itemDate", item.fileDate),
            Pair("fromGallery", true),
            Pair("transitionName", sharedElementName)
        )
        if (!isSelectMode()) {
            // Stored in RecoveryUtils before navigating so onResume can read it back after
            // returning.
            RecoveryUtils.selectedPosition = position

            // Navigate only while this screen is the current destination
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)) {
                AppHelpers.navigateWithExtras(this, R.id.action_recoveryResultMain_to_imagePreview, arguments, null, navigatorExtras)
            }


        } else {
            // In select mode a tap does not navigate, so only the selected count in the header is
            // refreshed.
            updateFoundCount()
        }
        // The select-all label and checkbox track whether the selected count equals
        // allItems.size.
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true

        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }
        // An empty selection leaves selection mode, and a full rebind redraws every cell.
        if (adapter.getSelectedItems().size == 0) {
            clearSelection()
            if (adapter.getSelectedItems().isEmpty()) {
                adapter.selectionMode = false
                // A full rebind, because every cell's appearance depends on the mode flag that
                // just flipped.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Updates the header the same way a tap does in select mode, but it never navigates and never
     * calls clearSelection, even when nothing is selected.
     */
    override fun onItemLongClick(item: FileAttributes) {
        setHeaderMode(isSelectMode())
        RecoveryUtils.loadingLiveData.value = !isSelectMode()
        AppLogger.log(this,"recoverydebugpathlong===${item.filePath}")
        if (isSelectMode()) {
            updateFoundCount()
        }
        if (adapter.getSelectedItems().size == allItems.size) {
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true

        } else {
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }

    }

    override fun onItemSelected(position: Int, item: FileAttributes) {
        AppLogger.log(item)
    }

    /**
     * Uses binding and viewLifecycleOwner, so it relies on the view existing whenever the fragment
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        // Recomputed on every resume from allItems.
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = allItems.size > 0
        // selectedPosition is shared through RecoveryUtils, and both results fragments write it,
        // so the value may come from the other screen.
        binding.recyclerView.scrollToPosition(RecoveryUtils.selectedPosition)

        // A new callback is registered on each resume and removed in onPause, so at most one is
        // active while resumed.
        backPressedCallback = BackPressedCallback(this, 12)
        val dispatcher: OnBackPressedDispatcher =
            requireActivity().onBackPressedDispatcher
        // Because it is tied to viewLifecycleOwner, the callback is also removed automatically
        // when the view lifecycle is destroyed.
        dispatcher.addCallback(viewLifecycleOwner, backPressedCallback!!)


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
     * Views inflated through this inflater get the Hilt-aware wrapper context.
     */
    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val originalInflater = super.onGetLayoutInflater(bundle)
        // The wrapper is built around the original inflater's context, and cloneInContext keeps
        // that inflater's factories.
        return originalInflater.cloneInContext(FragmentComponentManager.createContextWrapper(originalInflater, this))
    }

    /**
     * Disabled and removed before super.onPause, so back presses while paused skip this screen.
     */
    override fun onPause() {
        backPressedCallback?.let {
            it.isEnabled = false
            it.remove()
        }
        AppLogger.log(this, "RecoveryResultSCREEN_CHILD2_onPause")
        super.onPause()
    }

    /**
     * AndroidX calls the Activity overload from super.onAttach(context) when hosted by an
     * Activity, so injectedFlag stops the second run.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Does nothing if the Activity overload already built the wrapper during super.onAttach.
        ensureComponentContext()

        if (!injectedFlag) {
            injectedFlag = true
            generatedComponent() as RecoveryResultFragment_GeneratedInjector
        }
    }

}
