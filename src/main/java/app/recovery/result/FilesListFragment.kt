/*
 * Shows the documents results page. A shimmer placeholder stands in while FileCacheObserver runs
 * against the view model, then a FileListAdapter list takes over with tap-to-open, long-press
 * selection and a select-all header. The adapter's item callbacks keep the header title, checkbox,
 * count text and the shared RecoveryUtils live data in step with the adapter's selection. The
 * fragment is also its own component holder: onAttach, getContext, onGetLayoutInflater and the
 * view-model factory all use one context wrapper and one lazily built FragmentComponentManager. A
 * Back callback is added on each resume and removed on pause.
 */
package app.recovery.result

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asLiveData
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import logging.AppLogger
import app.common.Checks
import app.datascan.collectors.FileCacheObserver
import app.model.FileAttributes
import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.CallbackAdapter
import app.recovered.viewpager.ResultCollector
import app.recovery.lambdas.ClickListener
import app.scanprogress.OnItemActionListener
import app.shimmer.ShimmerAdapter
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import android.content.ContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FileListAdapter
import viewbinding.ListScreenBinding
import colors.ColorResolver
import managers.ComponentManager
import androidx.core.os.bundleOf

/**
 * Shows scan results as a list with select-all and item selection. It also builds its own
 * component context: the inflater, getContext() and the view-model factory all go through the same
 * wrapper.
 */
class FilesListFragment : Fragment(), OnItemActionListener, GeneratedComponentManager<Any>{
    /**
     * Set in onCreateView; reading it before the view exists throws, and that includes
     * updateSelectionVisibility.
     */
    lateinit var binding: ListScreenBinding
    /**
     * Holds the callback added in the latest onResume, so onPause can disable and remove that one.
     */
    private var backPressedCallback : BackPressedCallback? = null
    lateinit var adapter : FileListAdapter
    /**
     * Its size is compared with the adapter's selection count to pick the header text, and it
     * decides whether the sort button shows in onResume.
     */
    var allItems : ArrayList<FileAttributes> = arrayListOf()
    /**
     * Starts false; in this class it is set only just before a sort-triggered reload.
     */
    var reloadedBySort = false

    /**
     * Created through the overridden defaultViewModelProviderFactory, so the view model comes from
     * this fragment's component.
     */
    val viewModel : DataScanningViewModel by viewModels()

    /**
     * The adapter calls this after a tap. isSelectionMode reads the adapter, so the first line
     * re-applies the styling for whatever mode the tap left the adapter in. loadingLiveData then
     * gets the opposite of that mode.
     */
    override fun onItemSelected(position: Int, item: FileAttributes) {
        setSelectionMode(isSelectionMode())
        RecoveryUtils.loadingLiveData.value = !isSelectionMode()

        // The bundle is built on every tap but is used only when navigating to details.
        val bundle = bundleOf(
            "itemPath" to item.filePath,
            "itemName" to item.fileName,
            "itemSize" to item.fileSize,
            "itemDate" to item.fileDate,
            "fromGallery" to true,

            )

        // selectedPosition is kept so that onResume can pass it back to the list when the user
        // returns from details.
        if (!isSelectionMode()){
            RecoveryUtils.selectedPosition = position
            // Navigation to details runs only while the results screen is the current destination.
            // Otherwise the click does nothing beyond the header updates below.
            if (AppHelpers.isCurrentDestination(this, R.id.recoveryResultMain)) {
                AppHelpers.navigate(
                    this,
                    R.id.action_recoveryResultMain_to_documentsPreview,
                    bundle,
                    null,
                    12
                )
            }

        }else{
            // In selection mode the tap only refreshes the count text and never navigates.
            updateSelectedCount()
        }

        // The title and checkbox switch to "deselect all" only when the adapter's selection count
        // equals allItems.size.
        if (adapter.getSelectedItems().size == allItems.size){
            // Example: with 5 items and 5 selected, the title reads deselect all and the box is
            // checked; with 4 selected it falls back to select all.
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        }else{
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }

        // Removing the last selected item resets the header and takes the adapter out of selection
        // mode.
        if (adapter.getSelectedItems().size == 0){
            // clearSelection also resets the title to select all and turns the selection styling
            // off, overriding the header just set above.
            clearSelection()

            if (adapter.getSelectedItems().isEmpty()){
                adapter.selectionMode = false
                // A full redraw lets every visible row drop its selection look at once.
                adapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * The adapter calls this after a long press. Unlike a tap, it never navigates and never calls
     * clearSelection, even when nothing is left selected.
     */
    override fun onItemLongClick(item: FileAttributes) {
        setSelectionMode(isSelectionMode())
        RecoveryUtils.loadingLiveData.value = !isSelectionMode()
        if (isSelectionMode()){
            updateSelectedCount()
        }
        // Same header rule as in onItemSelected.
        if (adapter.getSelectedItems().size == allItems.size){
            binding.titleText.text = getString(R.string.deselect_all)
            binding.checkBox.isChecked = true
        }else{
            binding.titleText.text = getString(R.string.select_all)
            binding.checkBox.isChecked = false
        }
    }


    /**
     * Thumbnail loading for each row goes to AppLogger.loadImage with that row's image view.
     */
    override fun onItemPreview(position: Int, item: FileAttributes, imageView: ImageFilterView) {
        AppLogger.loadImage(item,imageView)
    }

    /**
     * Both onAttach overloads run the same setup. attachHandled makes the component cast happen
     * once per instance.
     */
    override fun onAttach(context: Context) {
        // super runs first, so the base context exists before the wrapper is built from it.
        super.onAttach(context)

        initComponentContext()
        if (!attachHandled) {
            attachHandled = true
            // The cast throws ClassCastException if the generated component is not a
            // DataScanningComponentProvider.
            generatedComponent() as DataScanningComponentProvider
        }
    }

    /**
     * Built from the base context by initComponentContext and returned by getContext; it carries
     * this fragment's component.
     */
    private var componentContext: ContextWrapper? = null

    /**
     * Shared by both onAttach overloads, which both run during a single attach.
     */
    private var attachHandled = false

    /**
     * androidx's onAttach(Context) calls this overload from its super call, so this runs first and
     * makes the cast. When control returns to onAttach(Context), attachHandled is already true and
     * the cast is skipped there.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val existingContext = componentContext
        // componentContext is built once and never replaced. Reattaching to a different activity
        // than the one it wraps fails here.
        Checks.checkArgument(
            existingContext == null || FragmentComponentManager.findActivity(existingContext) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initComponentContext()
        if (!attachHandled) {
            attachHandled = true
            generatedComponent() as DataScanningComponentProvider
        }
    }

    /**
     * Decided together with the wrapper. When true, getContext keeps returning the wrapper even
     * without a base context.
     */
    private var contextReady = false

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // cloneInContext keeps the inflater's factories and only swaps its context.
        val result = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated by this fragment get the wrapper as their context, not the bare activity.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this))
    }

    /**
     * Lets `by viewModels()` create view models that the fragment's component provides.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(
            this,
            super.defaultViewModelProviderFactory)



    override fun getContext(): Context? {
        // This returns null only before the first attach, and only while contextReady is false.
        // Once the wrapper exists and contextReady is true, it returns the wrapper even when the
        // base context is gone.
        if (super.getContext() == null && !contextReady) {
            return null
        }
        // With a base context present, this builds the wrapper if onAttach has not done so yet.
        initComponentContext()
        return componentContext
    }

    private fun initComponentContext() {
        // contextReady is decided once, from the base context available when the wrapper is
        // created.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(
                super.getContext(),
                this
            )
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    private
    /**
     * Guards the first creation of componentManager in generatedComponent.
     */
    val lock = Any()

    @Volatile
    private var componentManager: FragmentComponentManager? = null


    override fun generatedComponent(): Any {
        // Double-checked locking is fine here because the only state we rely on and modify here is
        // componentManager which is volatile.
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        // Non-null here, because the block above assigns it when missing and nothing resets it.
        return componentManager!!.generatedComponent()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext goes through the overridden getContext, so the transition is inflated
        // with the wrapper.
        val inflater = TransitionInflater.from(requireContext())
        val transition = inflater.inflateTransition(R.transition.shared_element_transistion)
        // Only the enter transition is set; the other transitions keep their defaults.
        enterTransition = transition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // layoutInflater goes through onGetLayoutInflater, so the binding is inflated against the
        // wrapper context.
        binding = ListScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Used for the first load and for sort reloads. It shows the shimmer, hides the list and
     * disables select all. These stay that way until something reveals the list, such as the
     * isListOrderSameAfterSort observer below.
     */
    fun startScanning() {
        AppHelpers.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmer()
        AppHelpers.hide(binding.recyclerView)
        AppHelpers.disable(binding.checkBox)
        // The observer is created in the view model's scope on IO, so it is not cancelled when
        // this view is destroyed.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            FileCacheObserver(viewModel).observe()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD2_onViewCreated")

        // The shared results-screen events. A sort change reloads the visible page; the flag makes
        // the next load skip its count update once.
        RecoveryUtils.sortChangedMain.asLiveData().observe(viewLifecycleOwner, CallbackAdapter(3){ changed ->
            if (changed == true && isVisible) {
                reloadedBySort = true
                startScanning()
            }
        })

        // Back leaves selection mode first; otherwise it goes back from the results screen.
        RecoveryUtils.sortEnabledLiveData.observe(viewLifecycleOwner, CallbackAdapter(3) { pressed ->
            if (pressed == true && isVisible) {
                // findNavController may return null, in which case nothing happens.
                if (isSelectionMode()) clearSelection() else AppHelpers.findNavController(this)?.navigateUp()
            }
            Unit
        })

        // isChecked already holds the new state when the click listener runs.
        binding.checkBox.setOnClickListener(ClickListener(this, 10))


        // adapter is assigned only here. If activity is null, any later use of adapter throws
        // UninitializedPropertyAccessException.
        activity?.let {
            // This fragment is the adapter's item listener and receives onItemSelected,
            // onItemLongClick and onItemPreview.
            adapter = FileListAdapter(it, this,"gallery",1)
            val gridSpacing = it.resources.getDimensionPixelSize(R.dimen.grid_spacing)
            // Example: heightPixels 2400 and grid_spacing 16 give 150 * 3 - 3 = 447 placeholder
            // items; the float quotient is truncated by toInt.
            val span =
                (it.resources.displayMetrics.heightPixels.toFloat() / gridSpacing).toInt() * 3 - 3
            // The placeholder list gets span rows while the real list is hidden.
            val shimmerAdapter = ShimmerAdapter(span, "files")
            binding.listView.apply {
                // Inside apply, adapter names the list view's own property, not the fragment's
                // FileListAdapter field.
                adapter =shimmerAdapter
            }
            // A layout manager set earlier, for example from XML, is kept.
            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager = LinearLayoutManager(it)
            }
            binding.recyclerView.adapter = adapter
            // The first load starts only when the activity is present, together with the adapter
            // setup above.
            startScanning()
        }


        // A sort that left the list order unchanged does not re-emit the list, so the list is
        // revealed here instead.
        viewModel.isListOrderSameAfterSort.observe(viewLifecycleOwner, CallbackAdapter(3){ isSame ->
            if (isSame == true && isVisible) {
                binding.shimmerLayout.stopShimmer()
                AppHelpers.hide(binding.shimmerLayout)
                // Passing false shows the content layout and hides the selection layout.
                updateSelectionVisibility(this, false)
                AppHelpers.show(binding.recyclerView)
                AppHelpers.enable(binding.checkBox)
            }
        })



        // Tied to the view's lifecycleScope, so this is cancelled when its view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {

            // Each value on the view model's result flow goes to ResultCollector together with
            // this fragment, and is collected on IO.
            viewModel.videoActionResultState.collect(ResultCollector(this@FilesListFragment, 7))

        }
    }

    companion object {
        /**
         * The two layouts are always switched in opposite directions.
         */
        fun updateSelectionVisibility(fragment: FilesListFragment, isSelectionActive: Boolean) {
            if (isSelectionActive) {
                AppHelpers.show(fragment.binding.linearLayout)
                AppHelpers.hide(fragment.binding.contentLayout)
            } else {
                AppHelpers.hide(fragment.binding.linearLayout)
                AppHelpers.show(fragment.binding.contentLayout)

            }
        }

    }


    override fun onResume() {
        super.onResume()

        // The sort button is shown only while this page holds results; with an empty allItems it
        // is hidden.
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = allItems.size > 0

        // selectedPosition is a shared RecoveryUtils field, so the list scrolls to whatever
        // position was stored last.
        binding.recyclerView.scrollToPosition(RecoveryUtils.selectedPosition)



        // A new callback is added on every resume. Registering it with viewLifecycleOwner removes
        // it when the view is destroyed, and onPause disables it first.
        backPressedCallback = BackPressedCallback(this,10)
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, backPressedCallback!!)

    }

    override fun onPause() {
        // Disabling and removing here keeps a paused page from taking Back presses; the next
        // onResume adds a fresh callback.
        backPressedCallback?.apply { isEnabled = false
            remove() }
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD2_onPause")
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD2_onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this,"RecoveryResultSCREEN_CHILD2_onDestroy")
    }

    /**
     * Resets the adapter selection, the checkbox and the header texts together, so they cannot
     * disagree.
     */
    fun clearSelection() {
        adapter.clearSelection()
        // This matches what onItemSelected publishes once selection mode is off.
        RecoveryUtils.loadingLiveData.value = true
        setSelectionMode(false)

        binding.checkBox.isChecked = false
        // errorText drops the selected count and shows the scan_duration string again.
        binding.errorText.text = getString(R.string.scan_duration)
        binding.titleText.text = getString(R.string.select_all)

    }

    /**
     * The adapter owns the selection-mode flag; the fragment keeps no copy.
     */
    fun isSelectionMode(): Boolean = adapter.selectionMode

    /**
     * Besides publishing to RecoveryUtils.sortLiveData, this recolours errorText and switches
     * totalFoundCount.
     */
    fun setSelectionMode(enabled: Boolean) {

        // The colour lookup uses requireContext, so this must run while the fragment is attached.
        if (enabled) {
            RecoveryUtils.sortLiveData.value = true
            val color = ContextCompat.getColor(
                requireContext(),
                R.color.Ninete
            )
            binding.errorText.setTextColor(color)
            AppHelpers.hide(binding.totalFoundCount)

        } else {
            RecoveryUtils.sortLiveData.value = false
            val color = ContextCompat.getColor(
                requireContext(),
                R.color.White
            )
            binding.errorText.setTextColor(color)
            AppHelpers.show(binding.totalFoundCount)
        }
    }


    /**
     * Called after taps and long presses in selection mode. It recounts from the adapter each time
     * instead of keeping a counter.
     */
    fun updateSelectedCount() {
        val selectedCount = adapter.getSelectedItems().size // Get the selected items count from the adapter

        // Example: with 3 selected items this gives the selected_count text followed by " (3)".
        val message = "${getString(R.string.selected_count)} ($selectedCount)"

        binding.errorText.text = message
    }

}
