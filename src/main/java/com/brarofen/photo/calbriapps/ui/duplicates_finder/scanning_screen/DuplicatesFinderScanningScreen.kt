package com.brarofen.photo.calbriapps.ui.duplicates_finder.scanning_screen

import android.app.Dialog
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
import duplicatefinder.scanning.ScanningActionsLoadingDialog
import dagger.hilt.android.AndroidEntryPoint
import app.util2.Helpers
import kotlinx.coroutines.launch
import duplicatefinder.scanning.ScanningCountCoroutine
import duplicatefinder.scanning.ScanningImagesCoroutine
import duplicatefinder.scanning.ScanningSharedFlowCoroutine
import app.util.RecoveryUtils
import views.PermissionScreenBinding

@AndroidEntryPoint
class DuplicatesFinderScanningScreen : BaseFragment() {
    lateinit var binding: PermissionScreenBinding
    val viewModel: DataScanningViewModel by viewModels()
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * This stays null until showLoadingDialog builds it, and each call replaces the previous
     * dialog.
     */
    var loadingDialog: Dialog? = null
    var isFromDuplicateImagesFinder = false
    var isFromDuplicateVideosFinder = false
    var isFromDuplicateAudiosFinder = false
    var isFromDuplicateFilesFinder = false
    /** Set when the user stopped the scan from the confirmation dialog. */
    var isDismissed = false
    val layoutConfig = LayoutConfig(false, false, 2131362079, true, false, -1, -1, -1, -1)
    val navOptions get() = layoutConfig

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(2131558493, null, false)
        var missingId = 2131361954
        // Every required child must be present, otherwise the missing id is reported below.
        run {
            val popupFrame = ViewBindings.findChildViewById<FrameLayout>(view, 2131361954) ?: return@run
            missingId = 2131361955
            val infoText = ViewBindings.findChildViewById<TextView>(view, 2131361955) ?: return@run
            missingId = 2131362009
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362009) == null) return@run
            missingId = 2131362074
            val header = ViewBindings.findChildViewById<TextView>(view, 2131362074) ?: return@run
            missingId = 2131362182
            val gettingReady = ViewBindings.findChildViewById<TextView>(view, 2131362182) ?: return@run
            missingId = 2131362236
            if (ViewBindings.findChildViewById<TextView>(view, 2131362236) == null) return@run
            missingId = 2131362270
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362270) == null) return@run
            missingId = 2131362422
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131362422) ?: return@run
            missingId = 2131362425
            val progressText = ViewBindings.findChildViewById<TextView>(view, 2131362425) ?: return@run
            missingId = 2131362475
            if (ViewBindings.findChildViewById<LottieAnimationView>(view, 2131362475) == null) return@run
            missingId = 2131362480
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362480) == null) return@run
            missingId = 2131362568
            val backBtn = ViewBindings.findChildViewById<Button>(view, 2131362568) ?: return@run
            binding = PermissionScreenBinding(
                view as ConstraintLayout, popupFrame, infoText, header, gettingReady,
                progressBar, progressText, backBtn
            )
            return view
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Absent keys read as false, and "== true" turns null arguments into false. With no
        // arguments all four flags stay false, no branch below matches, and the inflated header
        // text is kept.
        isFromDuplicateImagesFinder = arguments?.getBoolean("fromDuplicateImagesFinder") == true
        isFromDuplicateVideosFinder = arguments?.getBoolean("fromDuplicateVideosFinder") == true
        isFromDuplicateAudiosFinder = arguments?.getBoolean("fromDuplicateAudiosFinder") == true
        isFromDuplicateFilesFinder = arguments?.getBoolean("fromDuplicateFilesFinder") == true

        // The first true flag wins, so if several are set the order images, videos, audios, files
        // decides which one shows.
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

        // These run on the fragment's lifecycleScope, so they are cancelled when the fragment is
        // destroyed, not when its view is.
        lifecycleScope.launch { ScanningImagesCoroutine(this@DuplicatesFinderScanningScreen) }

        lifecycleScope.launch { ScanningCountCoroutine(this@DuplicatesFinderScanningScreen) }

        binding.apply {
            RecoveryUtils.setDebouncedClickListener(popupFrame) {

            }

            // Stop asks for confirmation first.
            RecoveryUtils.setDebouncedClickListener(backBtn, ScanningActionsLoadingDialog(this@DuplicatesFinderScanningScreen))
        }

        lifecycleScope.launch { ScanningSharedFlowCoroutine(this@DuplicatesFinderScanningScreen) }
    }


    override fun onResume() {
        super.onResume()
        // A new callback is made on every resume and removed in onPause, so at most one is
        // registered at a time. The first back press is consumed and disables it; the next press
        // goes to the next handler.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showLoadingDialog()
            }
        }
        // Tying it to viewLifecycleOwner also removes it when the view is destroyed, even if
        // onPause did not remove it.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, backPressedCallback as OnBackPressedCallback
        )
    }


    override fun onPause() {
        // It is removed before super.onPause, so no back press reaches this callback once the
        // screen stops being active.
        backPressedCallback?.let {
            it.isEnabled = false
            it.remove()
        }
        // Dismissing on pause keeps the dialog from staying on screen after this fragment is no
        // longer resumed.
        loadingDialog?.dismiss()
        super.onPause()
    }


    fun showLoadingDialog() {

        // When the fragment is not attached to an activity, nothing is built or shown.
        if (activity != null) {

            val view = layoutInflater.inflate(2131558467, null, false)
            var missingId = 2131362281
            run {
                if (ViewBindings.findChildViewById<ImageView>(view, 2131362281) == null) return@run
                missingId = 2131362361
                val positiveButton = ViewBindings.findChildViewById<Button>(view, 2131362361) ?: return@run
                missingId = 2131362568
                val stopButton = ViewBindings.findChildViewById<Button>(view, 2131362568) ?: return@run
                missingId = 2131362578
                if (ViewBindings.findChildViewById<TextView>(view, 2131362578) == null) return@run
                missingId = 2131362579
                if (ViewBindings.findChildViewById<TextView>(view, 2131362579) == null) return@run
                val root = view as ConstraintLayout

                loadingDialog = Dialog(requireContext(), R.style.MyAlertDialogStyle).apply {
                    setContentView(root)
                    // Because it is cancelable, back or an outside touch can dismiss it as well as
                    // the buttons.
                    setCancelable(true)
                    window?.let { Helpers.setWindowBackgroundColor(0, it) }
                }
                // The dialog is still stored when it is not shown, so the later dismiss calls
                // reach it either way.
                if (isVisible && !isDetached) loadingDialog?.show()

                RecoveryUtils.setDebouncedClickListener(positiveButton, ScanningActionsDismiss(this))

                // Stop closes the dialog and cancels the scan; the scanning-state collector then
                // leaves the screen.
                RecoveryUtils.setDebouncedClickListener(stopButton, ScanningActions(this))
                return
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }


}
