/*
 * Shows recovered items in a ViewPager2 with a styled tab strip, and adds back handling, a sort
 * sheet and selection-mode controls around the pages. The screen and its pages talk through shared
 * values on RecoveryUtils: swipeable, shareRecovered, shareDeleteState, backRecovered,
 * openActivity and recoverCardVisible. The calls must come in a set order: onAttach builds the
 * Hilt context wrapper and component, onCreateView creates the binding, and onViewCreated wires
 * the pager, tabs and buttons. onResume registers a back callback, and onPause removes it again.
 */
package com.brarofen.photo.calbriapps.ui.recovered.viewpager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.brarofen.photo.calbriapps.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import android.app.Dialog
import android.graphics.Color
import app.recovered.viewpager.ClickAction
import app.recovered.viewpager.ToggleViewsAction
import app.recovered.viewpager.VisibilityCallback
import app.util2.Helpers
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import viewbinding.SortDialogBinding
import databinding.RecoveredDataBinding
import app.util.AppHelpers
import kotlinx.coroutines.launch
import logging.AppLogger
import recovery.SharedDataUtils
import di.FragmentComponentImpl
import app.recovered.viewpager.RecoveryPagerAdapter
import app.util.RecoveryUtils
import viewbinding.TextsBinding

/**
 * Acts as its own GeneratedComponentManager, so Hilt component lookups for this fragment go
 * through generatedComponent below.
 */
class RecoveredData : Fragment() , GeneratedComponentManager<Any>{
    /**
     * When true, a back press sets openActivity instead of popping the back stack.
     */
    private var pendingNavigation = false
    /**
     * Kept so that onPause can disable and remove the callback that onResume registered.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Assigned in onCreateView; any use before that throws, because the property is lateinit.
     */
    lateinit var binding: RecoveredDataBinding
    private  lateinit var adapter: RecoveryPagerAdapter
    /** The sort sheet while it is open. */
    var sortSheet: SortDialogBinding? = null
    /** True while a tab is in selection mode. */
    var isSelectionActive = false
    /**
     * These argument flags choose the first page shown; onViewCreated checks them in the order
     * images, videos, audios, files.
     */
    private var fromImages: Boolean = false
    private var fromVideos: Boolean = false
    private var fromAudios: Boolean = false
    private var fromFiles: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log(this,"RecoveredImagesScreen_onCreateMAIN")
        this.enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.image_viewer_slide_transition)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.log(this,"RecoveredDATASCREEN_onCreateViewMAIN")
        // Inflated with no parent; the run block below checks the required children before any
        // binding exists.
        val view = layoutInflater.inflate(R.layout.recovered_data, null, false)
        // Id reported when a required child view is missing from the layout
        var missingId = R.id.backButton
        // Each lookup sets missingId first, so when one lookup is null, return@run leaves
        // missingId naming that view for the throw below. For example, if no tab layout is found,
        // the error names recoveredTabLayout.
        run {
            val backLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.backButton) ?: return@run
            missingId = R.id.btnScanAgain
            val filterButton = ViewBindings.findChildViewById<Button>(view, R.id.btnScanAgain) ?: return@run
            missingId = R.id.recoveredTabLayout
            val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.recoveredTabLayout) ?: return@run
            missingId = R.id.recoveredViewPager
            val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.recoveredViewPager) ?: return@run
            missingId = R.id.toolbar
            // The toolbar is only checked for presence and is not stored in the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.toolbar) ?: return@run
            missingId = R.id.selectAllButton
            val selectAllButton = ViewBindings.findChildViewById<Button>(view, R.id.selectAllButton) ?: return@run
            missingId = R.id.recoverCard
            val recoverCard = ViewBindings.findChildViewById<CardView>(view, R.id.recoverCard) ?: return@run
            missingId = R.id.sortIcon
            // The view with id sortIcon is stored as recoverLayout, whose click sends the share
            // signal in onViewCreated.
            val recoverLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.sortIcon) ?: return@run
            // The root is cast to ConstraintLayout, so a layout with a different root type fails
            // here.
            binding = RecoveredDataBinding(view as ConstraintLayout, backLayout, filterButton, tabLayout,
                viewPager, selectAllButton, recoverCard, recoverLayout)
            return binding.root
        }
        // Reached only when one of the lookups above came back null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared flags so that the next screen to observe them starts with the card
        // hidden and no pending activity request.
        RecoveryUtils.recoverCardVisible.value = false
        RecoveryUtils.openActivity.value = false
    }
    override fun onPause() {
        AppLogger.log(this,"RecoveredDATASCREEN_onPause")
        // The callback is disabled and removed so that a paused screen no longer takes back
        // presses.
        backPressedCallback?.apply {
            this.isEnabled = false
            remove()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(this,"RecoveredDATASCREEN_onResume")
        // A fresh, enabled callback on each resume; it is tied to viewLifecycleOwner, so it also
        // goes away with the view.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackClick(this@RecoveredData)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log(this,"RecoveredDATASCREEN_onViewCreatedMAIN")
        // Starts out swipeable, so the observer below first runs with the non-selection state.
        RecoveryUtils.swipeable.value = true
           // A missing bundle or key gives false, because of the == true comparison.
           fromImages = arguments?.getBoolean("fromImages") ==true
           fromVideos = arguments?.getBoolean("fromVideos") ==true
           fromAudios = arguments?.getBoolean("fromAudios") ==true
           fromFiles = arguments?.getBoolean("fromFiles") ==true
           adapter = RecoveryPagerAdapter(this)
           binding.viewPager.adapter=adapter
            // Each tab gets its own inflated custom view; position 4 and any later position get
            // the other-files title.
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.customView = LayoutInflater.from(requireContext()).inflate(R.layout.tab_item, null)
                tab.customView?.apply {
                    findViewById<TextView>(R.id.titleTV).text = when (position) {
                        0 -> getString(R.string.photos)
                        1 -> getString(R.string.videos)
                        2 -> getString(R.string.audios)
                        3 -> getString(R.string.title_documents)
                       else -> getString(R.string.other_files)
                    }
                }
            }.attach()
        // The selection listener is added further down, so the first tab's selected style is
        // applied by hand here.
        updateTabStyle(binding.tabLayout.getTabAt(0),true)
        // Page changes wait until doOnPreDraw and skip the scroll animation. If several flags are
        // set, the first in order wins; with no flag set, page 4 opens. Example: fromVideos alone
        // gives page 1.
        if (fromImages) {
            binding.viewPager.doOnPreDraw {
                binding.viewPager.setCurrentItem(0, false)
            }
        } else if (fromVideos) {
            binding.viewPager.doOnPreDraw {
                binding.viewPager.setCurrentItem(1, false)
            }
        } else if (fromAudios) {
            binding.viewPager.doOnPreDraw {
                binding.viewPager.setCurrentItem(2, false)
            }
        }else if (fromFiles) {
            binding.viewPager.doOnPreDraw  {
                binding.viewPager.setCurrentItem(3,false)
            }
        }else{
            binding.viewPager.doOnPreDraw {
                binding.viewPager.setCurrentItem(4,false)
            }
        }
        // Keeps tab styling in step with selection; reselecting a tab changes nothing.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab,true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab,false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // The on-screen back button uses the same path as system back.
        RecoveryUtils.setClickListener(binding.backLayout) {
            AppLogger.log(this@RecoveredData,"Scanfile_backBtn")
            handleBackClick(this@RecoveredData)
        }
        RecoveryUtils.setClickListener(binding.filterButton) {
            showSortSheet()
        }
        RecoveryUtils.setClickListener(binding.selectAllButton) {
            // Marks all items in the shared data, then clicks the select-all box of the child
            // fragment tagged "f" plus the current page index. If no such fragment, view or box
            // exists, only the shared call runs.
            SharedDataUtils.selectAll()
            // The visible tab's own select-all box selects (or clears) its items.
            childFragmentManager.findFragmentByTag("f" + binding.viewPager.currentItem)?.view
                ?.findViewById<CheckBox>(R.id.selectAllCheckBox)?.performClick()
        }
        // The action card shares the visible tab's selection.
        RecoveryUtils.setClickListener(binding.recoverLayout) {
            AppLogger.log(this@RecoveredData,"Recoveredimages_btnRecover")
            // Setting true and then false straight away makes a one-shot signal: observers active
            // at that moment see true, and later ones see only false.
            RecoveryUtils.shareRecovered.value = true
            RecoveryUtils.shareRecovered.value = false
        }
        // Its delete view asks the visible tab to delete the selection (after its confirm dialog).
        RecoveryUtils.setClickListener(binding.recoverCard.findViewById(R.id.deleteRecovered)) {
            // Unlike the share signal, this value is not reset here.
            RecoveryUtils.shareDeleteState.value = true
        }
        // The tabs publish swipeable = false while one of them is in selection mode: the card
        // shows, sorting is disabled and the pager and tab strip are locked.
        RecoveryUtils.swipeable.observe(viewLifecycleOwner) { isSwipeable ->
            VisibilityCallback(this@RecoveredData, 0)(!isSwipeable)
            VisibilityCallback(this@RecoveredData, 1)(isSwipeable)
        }
    }
    /**
     * Back is handled in three steps, in this order: selection mode, then the back button's
     * visibility, then pendingNavigation.
     */
    private fun handleBackClick(fragment: Fragment) {
        // In selection mode back only clears the visible tab's selection.
        if (isSelectionActive) return RecoveryUtils.backRecovered.run { value = true; value = false }
        fragment.view?.let { rootView ->
            if (rootView.findViewById<View>(R.id.backButton).isVisible) {
                if (pendingNavigation) {
                    RecoveryUtils.openActivity.value = true
                } else {
                    // Clears the shared selection count before leaving, so the next screen does
                    // not start with a stale count.
                    RecoveryUtils.selectedCount = 0
                    fragment.findNavController().popBackStack()
                }
            }
        }
    }
    /**
     * Pager swiping and tab-strip visibility are switched together, so they never disagree.
     */
    fun setPageSwapAllowed(enabled: Boolean) {
        if  (enabled) {
            binding.viewPager.isUserInputEnabled = true
            AppHelpers.show(binding.tabLayout)
        } else {
            binding.viewPager.isUserInputEnabled = false
            AppHelpers.hide(binding.tabLayout)
        }
    }
    /**
     * Marks one text option as chosen and the rest as not chosen. A null context returns before
     * any view changes, and null entries in otherButtons are skipped.
     */
    fun selectOption(
        context: Context?,
        selectedButton: TextView?,
        vararg otherButtons: TextView?
    ) {
        // The vararg array is logged by its default toString, not by its items.
        AppLogger.log(this,"sortdebug_selectOption ==selectedButton" +selectedButton+
                "........otherButtons ==" +otherButtons )
        // Set the selected button
        context ?: return
        selectedButton?.setTextColor(ContextCompat.getColor(context, R.color.txt_dark))
        selectedButton?.isSelected = true
        // Deselect other buttons
        for (otherButton in otherButtons) {
            if (otherButton != null) {
                otherButton.setTextColor(ContextCompat.getColor(context, R.color.header_selected))
                otherButton.isSelected = false
            }
        }
    }
    override fun onAttach(context: Context) {
        // The androidx super call can itself call the Activity overload below, which may build the
        // wrapper and inject first; the injected flag keeps the work from running twice.
        super.onAttach(context)
        initContextWrapper()
        if (!injected) {
            injected = true
            // The cast fails at once if the component is not FragmentComponentImpl.
            generatedComponent() as FragmentComponentImpl
        }
    }
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrappedContext = wrappedContext
        // A wrapper kept from an earlier attach must belong to this same activity, otherwise
        // checkState fails with the given message.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) ===
                activity,
            "onAttach called multiple times with different Context! Hilt Fragments" +
                    " should not be retained.")
        initContextWrapper()
        if (!injected) {
            injected = true
            generatedComponent() as FragmentComponentImpl
        }
    }
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through this inflater get a Hilt context wrapper that is tied to this
        // fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun getContext(): Context? {
        // Returns null while the fragment is detached, unless contextInjected is set; otherwise it
        // builds the wrapper on first use and returns it.
        return if (super.getContext() == null && !contextInjected) null else {
            initContextWrapper()
            wrappedContext
        }
    }

    private fun initContextWrapper() {
        // The wrapper is built only once; contextInjected records the FragmentGetContextFix
        // setting for the base context.
        if (wrappedContext == null) {
            wrappedContext = FragmentComponentManager.createContextWrapper(
                super.getContext(), this
            ) as FragmentContextWrapper
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    private var wrappedContext: FragmentContextWrapper? = null
    private val componentLock = Any()
    /**
     * Volatile together with the lock gives double-checked creation, so concurrent first calls
     * still create only one manager.
     */
    @Volatile
    private var componentManager: FragmentComponentManager? = null

    private var contextInjected = false
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        // Non-null by this point, because the branch above assigns it under the lock.
        return componentManager!!.generatedComponent()
    }

    /**
     * Wraps the default factory in Hilt's, so view models requested here can be injected.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(
            this, super.defaultViewModelProviderFactory
        )

    /**
     * Set on the first onAttach so that the component is requested only once.
     */
    private var injected = false
    /**
     * Sort sheet: the saved SORT_TYPE is marked (direction and key), the options toggle through
     * ToggleViewsAction and confirming applies the choice through ClickAction kind 0.
     */
    private fun showSortSheet() {
        val currentActivity = activity ?: return
        // Falls back to SORT_DATE_ASC when nothing is saved; toString turns a null return into a
        // string.
        val selectedOption = AppLogger.sharedPreferences.getString("SORT_TYPE", RecoveryUtils.SORT_DATE_ASC).toString()
        val sheet = SortDialogBinding.inflate(layoutInflater)
        sortSheet = sheet
        val dialog = Dialog(requireContext(), R.style.RoundedDialogTheme)
        Helpers.setupDialog(dialog, sheet.root, true)?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
        // The dialog is shown only when the fragment is visible and attached, but its listeners
        // below are wired either way.
        if (isVisible && !isDetached) dialog.show()
        // Example: SORT_SIZE_DESC is not ascending, so toggle kind 1 runs, and the key falls to
        // else, so kind 4 runs. SORT_NAME_ASC gives kinds 0 and 2.
        val ascending = selectedOption == RecoveryUtils.SORT_NAME_ASC || selectedOption == RecoveryUtils.SORT_DATE_ASC ||
            selectedOption == RecoveryUtils.SORT_SIZE_ASC
        ToggleViewsAction(this, currentActivity, if (ascending) 0 else 1)()
        ToggleViewsAction(this, currentActivity, when (selectedOption) {
            RecoveryUtils.SORT_NAME_ASC, RecoveryUtils.SORT_NAME_DESC -> 2
            RecoveryUtils.SORT_DATE_ASC, RecoveryUtils.SORT_DATE_DESC -> 3
            else -> 4
        })()
        // Each option passes the same kind number that the initial marking used for it.
        sheet.valueText.setOnClickListener { ToggleViewsAction(this, currentActivity, 0)() }
        sheet.captionText.setOnClickListener { ToggleViewsAction(this, currentActivity, 1)() }
        sheet.noteText.setOnClickListener { ToggleViewsAction(this, currentActivity, 2)() }
        sheet.domainText.setOnClickListener { ToggleViewsAction(this, currentActivity, 3)() }
        sheet.footerText.setOnClickListener { ToggleViewsAction(this, currentActivity, 4)() }
        // Closes the sheet without applying anything.
        sheet.titleText.setOnClickListener { dialog.dismiss() }
        // ClickAction receives the option read when the sheet opened, along with the dialog, so it
        // can close the sheet.
        RecoveryUtils.setDebouncedClickListener(sheet.confirmText, ClickAction(dialog, this, selectedOption, 0))
    }

    /**
     * Does nothing when the fragment has no activity or the tab is null. Unselected tabs lose
     * their background and use colorTxtLight; selected ones get rounded_segment_btn and txt_dark.
     */
    fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        if (!isSelected) {
            getActivity()?.let {
                val tabView = tab?.customView
                val layout = tabView?.findViewById<LinearLayout>(R.id.layout)
                layout?.background = null
                val title = tab?.customView?.findViewById<TextView>(R.id.titleTV)
                title?.setTextColor(ContextCompat.getColor(it, R.color.colorTxtLight))
            }
        } else {
            getActivity()?.let {
                val tabView = tab?.customView
                val layout = tabView?.findViewById<LinearLayout>(R.id.layout)
                layout?.background = ContextCompat.getDrawable(it, R.drawable.rounded_segment_btn)
                val title = tab?.customView?.findViewById<TextView>(R.id.titleTV)
                title?.setTextColor(ContextCompat.getColor(it, R.color.txt_dark))
            }
        }
    }
}
