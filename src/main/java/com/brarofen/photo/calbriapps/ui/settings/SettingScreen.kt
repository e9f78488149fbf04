/*
 * Shows a settings screen as a Fragment. onCreate sets the enter transition, and onCreateView
 * inflates the layout, checks that every required child view exists and fills a
 * SettingScreenBinding from some of them. onViewCreated then reads that binding to put debounced
 * click handlers on six layouts and to post a start-up action. The binding must therefore be set
 * in onCreateView before onViewCreated or onResume run. onResume registers a fresh
 * BackPressedCallback each time and onPause removes it, so at most one is registered from this
 * fragment between resume and pause.
 */
package com.brarofen.photo.calbriapps.ui.settings

import android.app.Dialog
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.dialogs.ActionRunnable
import app.dialogs.SettingScreenAction
import app.recovered.viewpager.BackPressedCallback
import app.util.RecoveryUtils
import databinding.SettingScreenBinding
import com.brarofen.photo.calbriapps.R
import com.google.android.material.divider.MaterialDivider
import androidx.viewbinding.ViewBindings

class SettingScreen : Fragment() {

    /**
     * Assigned only at the end of onCreateView, after every lookup has succeeded. onViewCreated
     * and onResume read it, and as a lateinit it would throw if they ran first.
     */
    lateinit var binding: SettingScreenBinding

    /**
     * Replaced on each onResume. onPause checks isInitialized so that a pause before the first
     * resume does not throw.
     */
    lateinit var backPressedCallback: BackPressedCallback


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            // Set in onCreate so the transition is in place before the fragment's view first
            // enters. requireContext is valid here because the fragment is already attached.
            enterTransition =
                TransitionInflater.from(requireContext()).inflateTransition(R.transition.settingscreen)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The tree is inflated with no parent and is not attached here; the fragment manager
        // attaches the returned view.
        val view = layoutInflater.inflate(R.layout.setting_screen, null, false)
        // missingId is reassigned before every lookup so that the exception below reports the view
        // that was not found.
        var missingId = R.id.frame_layout
        // `as FrameLayout?` lets a null result through to the check below, but a view of another
        // type would throw ClassCastException instead of the missing-view error.
        val frameLayout = ViewBindings.findChildViewById(view, missingId) as FrameLayout?
        if (frameLayout != null) {
            missingId = R.id.include5
            // Found views such as this one, textView and constraintLayout are needed for the
            // checks to pass, but they are not copied into the binding.
            val includedLayout = ViewBindings.findChildViewById(view, missingId) as ConstraintLayout?
            if (includedLayout != null) {
                missingId = R.id.materialDivider
                val materialDivider = ViewBindings.findChildViewById(view, missingId) as MaterialDivider?
                if (materialDivider != null) {
                    missingId = R.id.materialDivider2
                    val materialDivider2 = ViewBindings.findChildViewById(view, missingId) as MaterialDivider?
                    if (materialDivider2 != null) {
                        missingId = R.id.materialDivider4
                        val materialDivider3 = ViewBindings.findChildViewById(view, missingId) as MaterialDivider?
                        if (materialDivider3 != null) {
                            missingId = R.id.morePrograms
                            val textView = ViewBindings.findChildViewById(view, missingId) as TextView?
                            if (textView != null) {
                                missingId = R.id.moreprogram
                                val linearLayout = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                                if (linearLayout != null) {
                                    missingId = R.id.myFiles
                                    val textView2 = ViewBindings.findChildViewById(view, missingId) as TextView?
                                    if (textView2 != null) {
                                        missingId = R.id.myfiles
                                        val linearLayout2 = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                                        if (linearLayout2 != null) {
                                            missingId = R.id.piRateUs
                                            // For piRateUs, piVersion, toolBarText and youtubers
                                            // only their presence is checked, and no reference is
                                            // kept.
                                            if ((ViewBindings.findChildViewById(view, missingId) as TextView?) != null) {
                                                missingId = R.id.piVersion
                                                if ((ViewBindings.findChildViewById(view, missingId) as TextView?) != null) {
                                                    missingId = R.id.priRate
                                                    val linearLayout3 = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                                                    if (linearLayout3 != null) {
                                                        missingId = R.id.ps_sideNav
                                                        val constraintLayout = ViewBindings.findChildViewById(view, missingId) as ConstraintLayout?
                                                        if (constraintLayout != null) {
                                                            missingId = R.id.toolBarText
                                                            if ((ViewBindings.findChildViewById(view, missingId) as TextView?) != null) {
                                                                missingId = R.id.toolbar_back
                                                                val linearLayout4 = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                                                                if (linearLayout4 != null) {
                                                                    missingId = R.id.youtubers
                                                                    if ((ViewBindings.findChildViewById(view, missingId) as TextView?) != null) {
                                                                        missingId = R.id.youtubersLayout
                                                                        val linearLayout5 = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                                                                        if (linearLayout5 != null) {
                                                                            val binding = SettingScreenBinding()
                                                                            binding.layout = frameLayout
                                                                            binding.divider = materialDivider
                                                                            binding.divider1 = materialDivider2
                                                                            binding.divider2 = materialDivider3
                                                                            binding.layout1 = linearLayout
                                                                            binding.view1 = textView2
                                                                            binding.layout2 = linearLayout2
                                                                            binding.layout3 = linearLayout3
                                                                            binding.layout4 =linearLayout4
                                                                            binding.layout5 =linearLayout5
                                                                            this.binding = binding
                                                                            // The return type is View, but the cast requires the
                                                                            // layout's root to be a ConstraintLayout, and any
                                                                            // other root throws ClassCastException.
                                                                            return view as ConstraintLayout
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null. missingId still holds the id that failed, so the
        // message names the first missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }



    override fun onPause() {
        // Disabling and then removing the callback means back presses are no longer routed to it
        // while the fragment is paused.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Each handler is a SettingScreenAction whose int picks its behaviour: frame_layout gives
        // 2, priRate 3, toolbar_back 4, myfiles 5, youtubersLayout 6 and moreprogram 7. Changing a
        // view-to-code pair changes which action that view triggers.
        RecoveryUtils.setDebouncedClickListener(binding.layout, SettingScreenAction(this, 2))
        RecoveryUtils.setDebouncedClickListener(binding.layout3, SettingScreenAction(this, 3))
        RecoveryUtils.setDebouncedClickListener(binding.layout4, SettingScreenAction(this, 4))
        RecoveryUtils.setDebouncedClickListener(binding.layout2, SettingScreenAction(this, 5))
        RecoveryUtils.setDebouncedClickListener(binding.layout5, SettingScreenAction(this, 6))
        RecoveryUtils.setDebouncedClickListener(binding.layout1, SettingScreenAction(this, 7))

        // Posting delays ActionRunnable with code 0 until after onViewCreated returns and the view
        // is handled on the main thread's queue.
        view.post(ActionRunnable(this, 0))
    }


    override fun onResume() {
        super.onResume()
        // layout3 is passed to AppHelpers.F only when showBanner is set. When the flag is off it is left
        // unchanged.
        if (RecoveryUtils.isRated) {
            // When RecoveryUtils.isRated is true, layout3 (priRate) is passed to AppHelpers.hide.
            // Because this runs on every resume, a flag set while the screen was away takes effect
            // when the user comes back.
            AppHelpers.hide(binding.layout3)
        }

        // A new callback is built on each resume because onPause removed the last one. Tying it to
        // viewLifecycleOwner also lets the dispatcher drop it when the view is destroyed.
        backPressedCallback = BackPressedCallback(this, 1)
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
    }
    var dialog: Dialog? = null




}
