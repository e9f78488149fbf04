/*
 * Shows the progress screen of a duplicate scan for one of four file types, chosen by a boolean
 * navigation argument. onCreateView validates the layout and builds the binding. onViewCreated
 * reads the arguments to pick the header texts, launches three coroutines that each receive this
 * fragment, and wires the stop button. While the fragment is resumed, a back-press callback turns
 * Back into a stop-scan confirmation dialog, and onPause removes that callback and dismisses the
 * dialog. The binding, the flags and the dialog field are public, and every coroutine and action
 * object here is handed the fragment itself.
 */
package com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.recovery.lambdas.BaseFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import config.LayoutConfig
import duplicatefinder.scanning.ScanningActions
import duplicatefinder.scanning.ScanningActionsDismiss
import duplicatefinder.scanning.ScanningActionsStopDialog
import dagger.hilt.android.AndroidEntryPoint
import app.util2.Helpers
import kotlinx.coroutines.launch
import duplicatefinder.scanning.ScanningCountCoroutine
import duplicatefinder.scanning.ScanningStateCoroutine
import duplicatefinder.scanning.ScanningProgressCoroutine
import app.util.RecoveryUtils
import views.DuplicateScanningBinding

@AndroidEntryPoint
class DuplicatesFinderScanningScreen : BaseFragment() {
    /**
     * Assigned only when every required child is found, and onViewCreated reads it right away.
     */
    lateinit var binding: DuplicateScanningBinding
    val viewModel: DataScanningViewModel by viewModels()
    /**
     * Holds the callback added by the latest onResume so that onPause can disable and remove it; a
     * new one is made on every resume.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * This stays null until showStopScanDialog builds it, and each call replaces the previous
     * dialog.
     */
    var stopScanDialog: Dialog? = null
    /**
     * onViewCreated acts on at most one of these; if several are true, the first in the order
     * images, videos, audios, files wins.
     */
    var isFromDuplicateImagesFinder = false
    var isFromDuplicateVideosFinder = false
    var isFromDuplicateAudiosFinder = false
    var isFromDuplicateFilesFinder = false
    /** Set when the user stopped the scan from the confirmation dialog. */
    var isDismissed = false
    val navOptions = LayoutConfig(false, false, R.id.scanningFragment, true, false, -1, -1, -1, -1)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(R.layout.duplicate_scanning, null, false)
        // missingId tracks the lookup in progress, so an absent child leaves its id for the throw
        // below.
        var missingId = R.id.backButton
        // Every required child must be present, otherwise the missing id is reported below.
        run {
            val popupFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.backButton) ?: return@run
            missingId = R.id.duplicateFoundCount
            val infoText = ViewBindings.findChildViewById<TextView>(view, R.id.duplicateFoundCount) ?: return@run
            missingId = R.id.duplicateScanContent
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.duplicateScanContent) == null) return@run
            missingId = R.id.duplicateScanHeader
            val header = ViewBindings.findChildViewById<TextView>(view, R.id.duplicateScanHeader) ?: return@run
            missingId = R.id.duplicateGettingReady
            val gettingReady = ViewBindings.findChildViewById<TextView>(view, R.id.duplicateGettingReady) ?: return@run
            missingId = R.id.duplicateFoundLabel
            if (ViewBindings.findChildViewById<TextView>(view, R.id.duplicateFoundLabel) == null) return@run
            missingId = R.id.duplicateProgressLayout
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.duplicateProgressLayout) == null) return@run
            missingId = R.id.permProgressBar
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.permProgressBar) ?: return@run
            missingId = R.id.duplicateProgressText
            val progressText = ViewBindings.findChildViewById<TextView>(view, R.id.duplicateProgressText) ?: return@run
            missingId = R.id.consentAnimation
            if (ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.consentAnimation) == null) return@run
            missingId = R.id.toolbar
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.toolbar) == null) return@run
            missingId = R.id.stopButton
            val backBtn = ViewBindings.findChildViewById<Button>(view, R.id.stopButton) ?: return@run
            // The root and seven children are kept; the content area, found label, progress
            // layout, animation and toolbar are only checked for presence.
            binding = DuplicateScanningBinding(
                view as ConstraintLayout, popupFrame, infoText, header, gettingReady,
                progressBar, progressText, backBtn
            )
            // Leaves onCreateView here, so the throw is reached only through return@run.
            return view
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key makes getBoolean return false, and null arguments give null, which the ==
        // true comparison also maps to false.
        isFromDuplicateImagesFinder = arguments?.getBoolean("fromDuplicateImagesFinder") == true
        isFromDuplicateVideosFinder = arguments?.getBoolean("fromDuplicateVideosFinder") == true
        isFromDuplicateAudiosFinder = arguments?.getBoolean("fromDuplicateAudiosFinder") == true
        isFromDuplicateFilesFinder = arguments?.getBoolean("fromDuplicateFilesFinder") == true

        // Example: navigateDelayed("fromDuplicateAudiosFinder") on the home screen yields a bundle
        // whose only key is that one, so only the third branch runs; with no matching key, no
        // branch runs and the layout's own texts remain.
        when {
            isFromDuplicateImagesFinder -> {
                binding.header.text = getString(R.string.finding_duplicate_images)
                binding.gettingReady.text = getString(R.string.don_t_lock_the_screen_it_s_important)
            }
            isFromDuplicateVideosFinder -> {
                binding.header.text = getString(R.string.finding_duplicate_videos)
                binding.gettingReady.text = getString(R.string.finding_duplicate_videos_description)
            }
            isFromDuplicateAudiosFinder -> {
                binding.header.text = getString(R.string.finding_duplicate_audios)
                binding.gettingReady.text = getString(R.string.finding_duplicate_audios_description)
            }
            isFromDuplicateFilesFinder -> {
                binding.header.text = getString(R.string.finding_duplicate_files)
                binding.gettingReady.text = getString(R.string.finding_duplicate_files_description)
            }
        }

        // Launched in the fragment's lifecycleScope, so these coroutines are canceled when the
        // fragment is destroyed, not when its view is.
        lifecycleScope.launch { ScanningStateCoroutine(this@DuplicatesFinderScanningScreen) }

        lifecycleScope.launch { ScanningCountCoroutine(this@DuplicatesFinderScanningScreen) }

        binding.apply {
            RecoveryUtils.setDebouncedClickListener(popupFrame) {

            }

            // Stop asks for confirmation first.
            RecoveryUtils.setDebouncedClickListener(backBtn, ScanningActionsStopDialog(this@DuplicatesFinderScanningScreen))
        }

        lifecycleScope.launch { ScanningProgressCoroutine(this@DuplicatesFinderScanningScreen) }
    }


    override fun onResume() {
        super.onResume()
        // Enabled from the start, so while resumed a Back press shows the confirmation dialog
        // instead of leaving the screen.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showStopScanDialog()
            }
        }
        // Tied to viewLifecycleOwner, so the dispatcher also drops the callback when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, backPressedCallback as OnBackPressedCallback
        )
    }


    override fun onPause() {
        // Disabling and removing here keeps only one callback live; without it, each resume would
        // stack another callback until the view is destroyed.
        backPressedCallback?.let {
            it.isEnabled = false
            it.remove()
        }
        // Closes any showing dialog so its window does not outlive the paused screen;
        // stopScanDialog still holds the reference.
        stopScanDialog?.dismiss()
        super.onPause()
    }


    fun showStopScanDialog() {

        // Without an activity the call does nothing, since the dialog needs requireContext and
        // layoutInflater.
        if (activity != null) {

            // A new layout and a new dialog are built on each call.
            val view = layoutInflater.inflate(R.layout.stop_scan_dialog, null, false)
            var missingId = R.id.dialogImage
            run {
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.dialogImage) == null) return@run
                missingId = R.id.btnNo
                // The btnNo view is the one given ScanningActionsDismiss. The stopButton below is
                // looked up inside this dialog layout, so it is a different view from the screen's
                // backBtn, even though both use the same id.
                val positiveButton = ViewBindings.findChildViewById<Button>(view, R.id.btnNo) ?: return@run
                missingId = R.id.stopButton
                val stopButton = ViewBindings.findChildViewById<Button>(view, R.id.stopButton) ?: return@run
                missingId = R.id.dialogTitle
                if (ViewBindings.findChildViewById<TextView>(view, R.id.dialogTitle) == null) return@run
                missingId = R.id.dialogMessage
                if (ViewBindings.findChildViewById<TextView>(view, R.id.dialogMessage) == null) return@run
                val root = view as ConstraintLayout

                // setCancelable(true) lets Back close the dialog without stopping the scan, and
                // the window background is set to transparent.
                stopScanDialog = Dialog(requireContext(), R.style.MyAlertDialogStyle).apply {
                    setContentView(root)
                    setCancelable(true)
                    window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }
                }
                // Shown only while the fragment is visible and attached; otherwise the dialog is
                // still built and stored, and its button listeners are still set.
                if (isVisible && !isDetached) stopScanDialog?.show()

                // This run has no receiver, so this is the fragment itself.
                RecoveryUtils.setDebouncedClickListener(positiveButton, ScanningActionsDismiss(this))

                // Stop closes the dialog and cancels the scan; the scanning-state collector then
                // leaves the screen.
                RecoveryUtils.setDebouncedClickListener(stopButton, ScanningActions(this))
                // Leaves the method after both buttons are wired, so the throw below is reached
                // only through return@run.
                return
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }


}
