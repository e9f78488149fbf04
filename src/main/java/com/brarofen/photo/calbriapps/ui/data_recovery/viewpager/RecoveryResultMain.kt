/*
 * Shows the results of a recovery scan as a two-tab ViewPager2 screen with toolbar back, sort and
 * recover controls, and builds and caches its own injection component and context wrapper. Its
 * state is shared through static RecoveryUtils fields and LiveData that other classes read and
 * write, and onDestroy resets them. Calls must come in order: onAttach creates the wrapper and
 * injects, onCreateView assigns binding, and onViewCreated wires the adapter, tabs, click handlers
 * and observers. The companion helpers touch binding, so they only work after onCreateView.
 */
package com.brarofen.photo.calbriapps.ui.data_recovery.viewpager

import app.recovered.viewpager.BackPressedCallback
import app.recovered.viewpager.CallbackAdapter
import app.recovered.viewpager.RecoveredPageChangeListener
import app.recovered.viewpager.RecoveryTabSelectedListener
import app.recovery.viewpager.collectRecoveryFlow
import app.recovery.viewpager.RecoveryPagerAdapter
import app.recovery.viewpager.SortDialogLambda
import app.recovery.viewpager.SortIconLambda
import app.util.RecoveryUtils
import app.util.AppHelpers
import colors.ColorResolver
import androidx.core.content.ContextCompat
import logging.AppLogger
import viewbinding.RecoveryResultMainBinding
import viewbinding.SortDialogBinding
import com.brarofen.photo.calbriapps.R
import resultpager.RecoveryResultMainInjector
import device.DeviceUtils
import factory.ViewModelFactoryUtils
import app.common.Checks
import components.ComponentContextWrapper
import managers.ComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import android.app.Activity
import androidx.lifecycle.ViewModelProvider

import android.content.Context
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.OneShotPreDrawListener
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.launch
import app.recovered.viewpager.TaggedTaskHandler
import viewbinding.TextsBinding
import androidx.viewbinding.ViewBindings

/**
 * Also acts as the source of its own generated component, which generatedComponent builds on first
 * use.
 */
class RecoveryResultMain : Fragment() ,GeneratedComponentManager<Any> {
    /**
     * Context wrapper built once by ensureContext and returned by getContext from then on.
     */
    @JvmField
    var componentContext: ComponentContextWrapper? = null
    /**
     * Set in ensureContext from DeviceUtils.isLargeScreen. getContext returns null only when this
     * is false and the fragment has no base context.
     */
    @JvmField
    var contextReady = false

    /**
     * Volatile so the double-checked locking in generatedComponent sees a fully built manager from
     * any thread.
     */
    @Volatile
    @JvmField
    var componentManager: ComponentManager? = null
    @JvmField
    val componentLock = Any()
    /**
     * Guards injection: both onAttach overloads run it, and this flag lets only the first one cast
     * the component.
     */
    @JvmField
    var componentInjected = false

    /**
     * Assigned only in onCreateView. Any read before that, including from the companion helpers,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: RecoveryResultMainBinding

    /**
     * Replaced with a new instance on every onResume and removed on every onPause.
     */
    lateinit var backPressedCallback: BackPressedCallback
    lateinit var adapter: RecoveryPagerAdapter
    // Binding of the open sort dialog (SortDialogLambda)
    var bindingSheet: SortDialogBinding? = null

    // True while the page is in recover (select) mode; set by SortIconLambda
    @JvmField
    var isRecoverMode = false


    /**
     * Read from the "screenName" argument in onViewCreated, then passed to the pager adapter.
     */
    @JvmField
    var screenName: String=""


    // Lazily creates the component manager with double-checked locking
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) componentManager = ComponentManager(this)
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Example: before attach, super.getContext() is null and contextReady is false, so this
     * returns null. Once the wrapper exists, ensureContext leaves it unchanged and the same
     * wrapper comes back.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !contextReady) return null
        ensureContext()
        return componentContext
    }

    /**
     * Every ViewModel made with the default factory goes through ViewModelFactoryUtils.wrapFactory
     * around the base factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() =
        ViewModelFactoryUtils.wrapFactory(this, super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        // The androidx Fragment.onAttach(Context) calls onAttach(Activity) when the host is an
        // activity. That overload runs ensureContext and injection first, so the flag check below
        // then finds componentInjected already true.
        super.onAttach(context)
        ensureContext()
        if (!componentInjected) {
            componentInjected = true
            // Casting checks that the generated component is this fragment's injector
            (generatedComponent() as RecoveryResultMainInjector)
        }
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        // The wrapper from an earlier attach must lead back to the same activity. A retained
        // fragment reattached to a new activity fails here.
        Checks.checkState(
            context == null || ComponentManager.findActivity(context) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments " +
                    "should not be retained."
        )
        ensureContext()
        if (!componentInjected) {
            componentInjected = true
            // Casting checks that the generated component is this fragment's injector
            (generatedComponent() as RecoveryResultMainInjector)
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through this inflater get the component wrapper as their context, not the
        // plain host context.
        return inflater.cloneInContext(ComponentContextWrapper(inflater, this))
    }

    /* ---------- lifecycle ---------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = TransitionInflater.from(requireContext())

        // The transition is set here so it applies the first time the fragment enters.
        enterTransition = inflater.inflateTransition(R.transition.thanks_transition)

    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppLogger.log(this, "RecoveredDATASCREEN_onCreateViewMAIN")
        // This reads the fragment's layoutInflater property, not the inflater parameter.
        val view = layoutInflater.inflate(R.layout.recovery_result_main, null, false) // triggers onGetLayoutInflater

        // Looks up each required child; the id of the first missing one goes into the exception below
        var missingId = R.id.backButton
        // The nested checks stop at the first null view. Example: if resultTabLayout is missing,
        // missingId is already R.id.resultTabLayout when the chain falls through.
        val layout = ViewBindings.findChildViewById(view, R.id.backButton) as FrameLayout?
        if (layout != null) {
            missingId = R.id.recoverButton
            val button = ViewBindings.findChildViewById(view, R.id.recoverButton) as MaterialButton?
            if (button != null) {
                missingId = R.id.recoveryLayout
                val recoveryLayout = ViewBindings.findChildViewById(view, R.id.recoveryLayout) as CardView?
                if (recoveryLayout != null) {
                    missingId = R.id.resultTabLayout
                    val tabLayout = ViewBindings.findChildViewById(view, R.id.resultTabLayout) as TabLayout?
                    if (tabLayout != null) {
                        missingId = R.id.resultPager
                        val pager = ViewBindings.findChildViewById(view, R.id.resultPager) as ViewPager2?
                        if (pager != null) {
                            missingId = R.id.resultTitle
                            val titleView = ViewBindings.findChildViewById(view, R.id.resultTitle) as TextView?
                            if (titleView != null) {
                                missingId = R.id.toolbar
                                // The toolbar must exist, but it is not kept in the binding.
                                if ((ViewBindings.findChildViewById(view, R.id.toolbar) as ConstraintLayout?) != null) {
                                    missingId = R.id.sortIcon
                                    val sortIcon = ViewBindings.findChildViewById(view, R.id.sortIcon) as FrameLayout?
                                    if (sortIcon != null) {
                                        binding = RecoveryResultMainBinding(
                                            view as ConstraintLayout, layout, button, recoveryLayout,
                                            tabLayout, pager, titleView, sortIcon
                                        )
                                        return binding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full "package:type/entry" name used in the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(this, "RecoveryResultSCREEN_onDestroy")
        // Resets the shared sort, tab and LiveData state so the next instance of this screen
        // starts from sort mode 0, tab 0 and all flags false.
        RecoveryUtils.sortMode = 0
        RecoveryUtils.tabIndex = 0
        RecoveryUtils.tabCount = 0

        RecoveryUtils.sortLiveData.value = false
        RecoveryUtils.sortEnabledLiveData.value = false
        RecoveryUtils.showHideSortBtnRecoveryResultScreen.value = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log(this, "RecoveryResultSCREEN_onDestroyView")
    }

    override fun onPause() {
        AppLogger.log(this, "RecoveryResultSCREEN_onPause")
        // The lateinit check stops a pause that comes before any resume from throwing.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(this, "RecoveryResultSCREEN_onResume")

        // A new callback is made on each resume. It is tied to viewLifecycleOwner, so it is also
        // dropped when the view is destroyed.
        backPressedCallback = BackPressedCallback(this, 16)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this, "RecoveredDATASCREEN_onViewCreatedMAIN")
        // Set before the loading observer is added at the end of this method. That observer then
        // gets true as its first value when it becomes active.
        RecoveryUtils.loadingLiveData.value = true

        // A missing argument gives the string "null", which matches no branch below, so the title
        // keeps its layout text.
        screenName = arguments?.getString("screenName").toString()
        when(screenName) {
            "fromFilesRecovery" -> {
                binding.titleView.text=getString(R.string.recovered_files_scanning)
            }
            "fromImagesRecovery" -> {
                binding.titleView.text=getString(R.string.recovered_images_scanning)
            }
            "fromAudiosRecovery" -> {
                binding.titleView.text=getString(R.string.recovered_audios_scanning)
            }
            "fromVideosRecovery" -> {
                binding.titleView.text=getString(R.string.recovered_videos_scanning)
            }

        }

        // With user input off, the pager can't be swiped and changes pages only from code, such as
        // the tab mediator's setCurrentItem.
        binding.pager.isUserInputEnabled = false

        // Adapter
        activity?.let {
            // The adapter is built from the host activity and the screen name read above.
            adapter = RecoveryPagerAdapter(
                it,
                screenName
            )
        }


        binding.pager.setAdapter(adapter)
        binding.pager.isUserInputEnabled=false
        // Tabs + Pager link

        // Tabs + Pager link: each tab gets the custom view that updateTabHighlight styles; page 0 is
        // the gallery list, page 1 the scan results (RecoveryPagerAdapter)
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.customView = layoutInflater.inflate(R.layout.recovery_tab_item, null)
            // Tab 0 gets the gallery label and every other position gets the found-files label.
            tab.customView?.findViewById<TextView>(R.id.tab_item_container_text)?.text =
                getString(if (position == 0) R.string.tab_gallery_files else R.string.tab_found_files)
        }.attach()


        // Select & style the first tab initially
        updateTabHighlight(binding.tabLayout.getTabAt(0), true)

        // Runs once, just before the pager first draws, and then removes itself.
        OneShotPreDrawListener.add(binding.pager) { startPostponedEnterTransition() }

        // Added after the mediator's own tab listener, so a tab selection reaches the mediator
        // first.
        RecoveryTabSelectedListener(this, 2).also { binding.tabLayout.addOnTabSelectedListener(it) }

        binding.pager.registerOnPageChangeCallback(RecoveredPageChangeListener(2))

        // The three click handlers share SortDialogLambda and differ only by the index passed: 0
        // for the back frame, 1 for the sort icon, 2 for the recover button.
        RecoveryUtils.setDebouncedClickListener(binding.layout, SortDialogLambda(this, 0))

        RecoveryUtils.setDebouncedClickListener(binding.sortIcon, SortDialogLambda(this, 1))

        RecoveryUtils.setDebouncedClickListener(binding.recoverButton, SortDialogLambda(this, 2))

        // Observers on viewLifecycleOwner are removed when the view is destroyed, so a recreated
        // view adds fresh ones without duplicates.
        RecoveryUtils.sortLiveData.observe(viewLifecycleOwner, CallbackAdapter(9, SortIconLambda(this, 0)))

        // This runs in the view's scope, so like the observers it is cancelled in onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch { collectRecoveryFlow() }

        RecoveryUtils.loadingLiveData.observe(viewLifecycleOwner, CallbackAdapter(9, SortIconLambda(this, 1)))
    }


    /**
     * Builds the wrapper only once. Later calls do nothing, even after detach, because
     * componentContext stays non-null.
     */
    fun ensureContext() {
        if (componentContext == null) {
            val baseContext = super.getContext()
            componentContext = ComponentContextWrapper(baseContext, this)
            contextReady = DeviceUtils.isLargeScreen(super.getContext())
        }
    }


    /**
     * Gives one option the primary color and the selected state, and resets every other option to
     * on_surface and unselected. Null entries are skipped.
     */
    fun selectOption(
        context: Context,
        selectedButton: TextView?,
        vararg otherButtons: TextView?
    ) {
        AppLogger.log(this, "sortdebug_selectOption ==selectedButton"+selectedButton+"........otherButtons =="+otherButtons )

        selectedButton?.apply {
            setTextColor(ColorResolver.resolve(context, R.color.primary))
        }

        selectedButton?.isSelected = true

        otherButtons.forEach { button ->
            button?.apply {
                setTextColor(ColorResolver.resolve(context, R.color.on_surface))
            }
            button?.isSelected = false
        }

    }

    /**
     * Highlights a TabLayout item, or clears its highlight.
     */
    fun updateTabHighlight(tab: TabLayout.Tab?, isSelected: Boolean) {
        // Only tabs with a custom view change; for others tabView is null and every call below
        // does nothing.
        val tabView = tab?.customView
        if (!isSelected) {
            // Both branches need an attached activity to resolve colors. When detached, the tab is
            // left as it is.
            activity?.let {
                tabView?.findViewById<LinearLayout>(R.id.tab_item_container)?.background = null
                tabView?.findViewById<TextView>(R.id.tab_item_container_text)
                    ?.setTextColor(ColorResolver.resolve(it, R.color.on_surface_variant))
            }
        }else {
            activity?.let {
                // The selected state sets a background drawable and the primary text color. The
                // unselected state clears the background and uses on_surface_variant.
                tabView?.findViewById<LinearLayout>(R.id.tab_item_container)?.background =
                       ContextCompat.getDrawable(it, R.drawable.tab_uneselected_bg)

                tabView?.findViewById<TextView>(R.id.tab_item_container_text)
                    ?.setTextColor(ColorResolver.resolve(it, R.color.primary))
            }
        }
    }


    companion object {

        @JvmStatic
        fun onBackClicked(fragment: RecoveryResultMain) {
            // Acts only while this screen (destination R.id.recoveryResultMain) is the current one.
            if (AppHelpers.isCurrentDestination(fragment, R.id.recoveryResultMain)) {
                // In recover mode (isRecoverMode), back leaves that mode. Otherwise sortMode falls
                // back to 0 and the screen closes.
                // Sorting is enabled only after results are loaded. Before that, sortMode falls
                // back to 0.
                if( fragment.isRecoverMode) {
                    // Sets sortEnabledLiveData to true and stays on this screen, without
                    // navigating.
                    RecoveryUtils.sortEnabledLiveData.value = true
                } else {
                    RecoveryUtils.sortMode = 0
                    // If AppHelpers finds no NavController, nothing navigates, but sortMode has
                    // already been reset.
                    AppHelpers.findNavController(fragment)?.navigateUp()

                }

            }
        }


        @JvmStatic
        fun showHideViewsOnTabChange(fragment: RecoveryResultMain, position:Int) {
            AppLogger.log(fragment,"showHideViewsOnTabChange tabPosition ${position}")

            when(position) {
                0->{
                    AppHelpers.hide(fragment.binding.recoveryLayout)

                    // The sort icon goes through makeInvisible rather than hide, unlike
                    // recoveryLayout.
                    if (RecoveryUtils.showHideSortBtnRecoveryResultScreen.value) {
                        AppHelpers.show(fragment.binding.sortIcon)
                    } else {
                        AppHelpers.makeInvisible(fragment.binding.sortIcon)
                    }
                }
                else-> {
                    AppLogger.log(fragment,"showHideViewsOnTabChange showHideSortBtnRecoveryResultScreen.value ${RecoveryUtils.showHideSortBtnRecoveryResultScreen.value}")
                    if (RecoveryUtils.showHideSortBtnRecoveryResultScreen.value) {
                        AppHelpers.show(fragment.binding.sortIcon)
                        AppHelpers.show(fragment.binding.recoveryLayout)
                    } else {
                        AppHelpers.makeInvisible(fragment.binding.sortIcon)
                        AppHelpers.hide(fragment.binding.recoveryLayout)
                    }
                }

            }
        }

        @JvmStatic
        fun setTabLayoutVisible(fragment: RecoveryResultMain, visible: Boolean) {
            if (visible) {
                AppHelpers.show(fragment.binding.tabLayout)
            } else {
                AppHelpers.hide(fragment.binding.tabLayout)
            }
        }
    }

}
