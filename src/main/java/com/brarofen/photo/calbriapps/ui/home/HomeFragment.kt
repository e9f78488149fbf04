/*
 * Runs the home screen. It builds a binding by hand from the inflated layout, shows or hides a
 * native ad, animates the items in, prompts for notification and storage access, checks Google
 * Play for an update, and routes item taps to a scanning screen or a results screen. Hilt
 * injection is written inline: onAttach wraps the context through FragmentComponentManager and
 * takes nativeHelper from the generated component, and the view-model factory and layout inflater
 * also go through Hilt. Call order matters: onAttach fills nativeHelper, onCreateView fills
 * binding, onViewCreated creates appUpdateManager and requestPermissionLauncher, and onResume then
 * uses appUpdateManager. Several decisions read and write state reached through the RecoveryUtils,
 * NativeAdHelper and AdConfig types, so that state outlives any single instance of this fragment.
 */
package com.brarofen.photo.calbriapps.ui.home

import com.brarofen.photo.calbriapps.R
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.util.AppHelpers
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import trackers.NativeAdLayoutBinding
import app.recovered.viewpager.BackPressedCallback
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import config.AdConfig
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import di.FragmentComponentImpl
import app.util2.Helpers
import app.home.listeners.DialogActions
import app.home.listeners.HomeActions
import app.home.listeners.HomeCallback
import app.home.listeners.NativeAdLogger
import logging.AppLogger
import app.nativead.NativeAdHelper
import app.nativead.NativeAdCallback
import app.util.RecoveryUtils
import viewbinding.DialogScanAgainBinding
import viewbinding.TextsBinding
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Also serves as the NativeAdCallback that hides the ad placeholder, and as the
 * GeneratedComponentManager whose component supplies nativeHelper.
 */
class HomeFragment : Fragment(), NativeAdCallback, GeneratedComponentManager<Any> {

    /**
     * Assigned only in onCreateView. The ad callbacks and onViewCreated read it, so any of them
     * running before onCreateView would throw UninitializedPropertyAccessException.
     */
    private lateinit var binding: TextsBinding
    /**
     * Assigned in onViewCreated. Below API 30, requestStoragePermission launches it, so calling
     * that method before onViewCreated throws.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * A new instance is made on each onResume and removed in onPause, so this fragment has at most
     * one registered while resumed.
     */
    private var backPressedCallback: BackPressedCallback? = null
    /**
     * Set from the "fromPermissionScreen" argument in onViewCreated, with a missing argument read
     * as false. When true, it suppresses the notification prompt.
     */
    private var fromPermissionScreen: Boolean = false
    /**
     * Filled from the generated component during onAttach, and unset before that.
     */
    private lateinit var nativeHelper: NativeAdHelper

    /**
     * Created in onViewCreated. checkForAppUpdate dereferences it, and onResume calls that method
     * after onViewCreated has run.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Holds the dialog most recently built by showExitDialog, and stays null until that method
     * first succeeds.
     */
    var exitDialog: Dialog? = null
    /**
     * Passed to startUpdateFlowForResult when AdConfig.isCustomUpdate is true. onActivityResult
     * matches on it, and either outcome there only logs.
     */
    val customUpdateRequestCode = 1234

    /**
     * Passed when AdConfig.isCustomUpdate is false. In onActivityResult, a non-OK result for this
     * code ends the process.
     */
    private val systemUpdateRequestCode = 1000
    /**
     * viewModels() builds the model through defaultViewModelProviderFactory, which is overridden
     * below to use Hilt's fragment factory.
     */
    private val viewModel: DataScanningViewModel by viewModels()
    /**
     * Registered in a field initializer, during construction, which meets the androidx rule that
     * result launchers be registered before the fragment passes CREATED. Its results go to a
     * HomeCallback built with 1.
     */
    val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), HomeCallback(this, 1)::onActivityResult)

    /**
     * Only the loading placeholder is hidden here; the ad container keeps whatever visibility
     * onViewCreated gave it.
     */
    override fun onNativeAdFailed() {
        AppHelpers.hide(binding.captionText.loadingAd)
    }

    /**
     * Runs before onAttach(Context) finishes, when the host is an Activity.
     * Preconditions.checkState throws IllegalStateException if a wrapper left from an earlier
     * attach belongs to a different activity.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Read before initInjectedContext, so on a first attach it is null and the check passes.
        val context = injectedContext
        Preconditions.checkState(
            context == null || FragmentComponentManager.findActivity(context) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initInjectedContext()
        // Field injection happens once per instance, even though both onAttach overloads reach
        // this point.
        if (!injected) {
            injected = true
            // Field injection through the generated fragment component
            nativeHelper = (generatedComponent() as FragmentComponentImpl)
                .singletonComponent.nativeHelperProvider.get()
        }
    }

    override fun onNativeAdLoaded(ad: NativeAd?) {
        AppLogger.log(this, "native_ad_debug: onNativeAdLoaded == $ad")
        // The placeholder is hidden whether or not ad is null, since only the log line uses it.
        AppHelpers.hide(binding.captionText.loadingAd)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's layoutInflater property, which comes from onGetLayoutInflater and so
        // carries the Hilt context wrapper, instead of the inflater parameter. No parent is given,
        // so nothing is attached here.
        val view = layoutInflater.inflate(R.layout.fragment_home, null, false)

        // missingId is reassigned before every lookup so the throw below can report the failing ID. Keep
        // the assignment ahead of each new check when adding views.
        var missingId = R.id.homeTopImage
        // Each view must be found in this exact order. A null at any level skips every deeper
        // check and falls through to the throw at the end.
        if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
            missingId = R.id.audiosCard
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId)?.let { audiosCard ->
                missingId = R.id.homeImage2
                if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                    missingId = R.id.emptyTitle
                    if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                        missingId = R.id.emptyText
                        if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                            missingId = R.id.duplicateShimmer
                            ViewBindings.findChildViewById<ShimmerFrameLayout>(view, missingId)?.let { duplicateShimmer ->
                                missingId = R.id.filesIcon
                                if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                                    missingId = R.id.filesCard
                                    ViewBindings.findChildViewById<ConstraintLayout>(view, missingId)
                                        ?.let { filesCard ->
                                            missingId = R.id.homeToolbar
                                            if (ViewBindings.findChildViewById<MaterialToolbar>(view, missingId) != null) {
                                                missingId = R.id.imagesRecovery
                                                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId)
                                                    ?.let { imagesCard ->
                                                        missingId = R.id.imagesIcon
                                                        if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                                                            missingId = R.id.nativeAdInclude
                                                            ViewBindings.findChildViewById<View>(view, missingId)?.let {
                                                                // The include's root is turned into its own nested
                                                                // binding before the remaining checks run.
                                                                val nativeAdBinding =
                                                                    NativeAdLayoutBinding.bind(it)
                                                                missingId = R.id.recoveredIcon
                                                                if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                                                                    missingId = R.id.duplicateIcon
                                                                    if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                                                                        missingId = R.id.recoveredCard
                                                                        ViewBindings.findChildViewById<ConstraintLayout>(view, missingId)
                                                                            ?.let { recoveredCard ->
                                                                                missingId = R.id.recoveryLayout
                                                                                if (ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) != null) {
                                                                                    missingId = R.id.homeText1
                                                                                    if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                        missingId = R.id.homeText2
                                                                                        if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                            missingId = R.id.countLayout
                                                                                            if (ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) != null) {
                                                                                                missingId = R.id.toolbarTitle
                                                                                                if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                    missingId = R.id.settingsIcon
                                                                                                    ViewBindings.findChildViewById<ImageView>(view, missingId)?.let { settingsIcon ->
                                                                                                        missingId = R.id.imagesTitle
                                                                                                        if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                            missingId = R.id.imagesSubtitle
                                                                                                            if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                                missingId = R.id.videosTitle
                                                                                                                if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                                    missingId = R.id.videosSubtitle
                                                                                                                    if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                                        missingId = R.id.audiosTitle
                                                                                                                        if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                                            missingId = R.id.audiosSubtitle
                                                                                                                            if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                                                missingId = R.id.filesTitle
                                                                                                                                if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                                                    missingId = R.id.filesSubtitle
                                                                                                                                    if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                                                                                                        missingId = R.id.videosIcon
                                                                                                                                        if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                                                                                                                                            missingId = R.id.videosRecovery
                                                                                                                                            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId)
                                                                                                                                                ?.let {
                                                                                                                                                    // Assumes the root of fragment_home is a
                                                                                                                                                    // ConstraintLayout; any other root type throws
                                                                                                                                                    // ClassCastException here.
                                                                                                                                                    val rootLayout =
                                                                                                                                                        view as ConstraintLayout
                                                                                                                                                    // Only these nine values are kept. The other views
                                                                                                                                                    // above are checked for presence and then dropped.
                                                                                                                                                    this.binding =
                                                                                                                                                        TextsBinding(
                                                                                                                                                            rootLayout,
                                                                                                                                                            audiosCard,
                                                                                                                                                            duplicateShimmer,
                                                                                                                                                            filesCard,
                                                                                                                                                            imagesCard,
                                                                                                                                                            nativeAdBinding,
                                                                                                                                                            recoveredCard,
                                                                                                                                                            settingsIcon,
                                                                                                                                                            it
                                                                                                                                                        )
                                                                                                                                                    // Returning here is the only successful exit. Every
                                                                                                                                                    // other path through the nesting reaches the throw
                                                                                                                                                    // below.
                                                                                                                                                    return rootLayout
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
        // This is reached only when some lookup above returned null. missingId still holds the ID checked
        // last, so the message names the first missing view in check order.
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }

    /**
     * Restores the status bar colour to colorOnSurface, undoing the homeStatusBar colour that
     * onViewCreated set. When the fragment has no activity any more, the reset is skipped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let {
            it.window.statusBarColor = ContextCompat.getColor(it, R.color.colorOnSurface)
        }
    }


    override fun onResume() {
        super.onResume()
        // A fresh callback on every resume, bound to viewLifecycleOwner, so it is also dropped if
        // the view is destroyed without a pause.
        backPressedCallback =
            BackPressedCallback(
                this,
                23
            )
        // The !! holds because the property was assigned on the line above.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback!!)
        // With custom updates on, every resume checks for an update. Otherwise
        // permissionPromptShown allows only the first resume while that flag stays set. Setting
        // the flag before the call stops a second resume from starting another check while the
        // first is pending.
        if (AdConfig.isCustomUpdate) {
            checkForAppUpdate()
        } else {
            if (!RecoveryUtils.permissionPromptShown) {
                RecoveryUtils.permissionPromptShown = true
                checkForAppUpdate()
            }
        }
    }


    override fun onPause() {
        // The callback is disabled and removed before super.onPause, so back presses during the
        // pause no longer reach this fragment's handler.
        backPressedCallback?.let {
            it.isEnabled = false
            it.remove()
        }
        super.onPause()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this instance on the main activity. Every new view creation overwrites the
        // reference.
        AppHelpers.mainActivity().primaryFragment = this
        AppLogger.log(this, "value_Admob_Native_Main_Menu_Enable: ${AdConfig.nativeAdsEnabled}")
        activity?.let {
            if (AdConfig.nativeAdsEnabled) {
                if (AppHelpers.isNetworkAvailable(requireContext())) {
                    // Check fail count and retry interval
                    if (NativeAdHelper.failCount >= AdConfig.maxFailCount) {
                        val lastFailTime = NativeAdHelper.lastFailTime
                        val currentTime = Calendar.getInstance().timeInMillis
                        // Example: with retryIntervalSeconds at 60 and the last failure 45 s ago,
                        // elapsedSeconds is 45, which is at most 60, so the container is hidden.
                        // At 75 s the test fails and loading goes ahead.
                        val elapsedSeconds =
                            TimeUnit.MILLISECONDS.toSeconds(currentTime - lastFailTime).toInt()

                        if (elapsedSeconds <= AdConfig.retryIntervalSeconds) {
                            // Skip loading (too many failures recently)
                            binding.captionText.adContainer.visibility = View.GONE
                            // return@let leaves only the let block, so the update manager,
                            // animations, notification prompt and click listeners below still get
                            // set up.
                            return@let
                        }
                    }

                    // Reset logic if retry time passed
                    val lastLoadTime = NativeAdHelper.lastLoadTime
                    val currentTime = Calendar.getInstance().timeInMillis
                    // Example: with a 60 s interval, an ad loaded 30 s ago is kept for reuse. One
                    // loaded 90 s ago is cleared, and the loading flag is reset, so the next check
                    // starts a fresh request.
                    val elapsedTime =
                        TimeUnit.MILLISECONDS.toSeconds(currentTime - lastLoadTime).toInt()
                    if (elapsedTime >= AdConfig.retryIntervalSeconds) {
                        NativeAdHelper.largeAd = null
                        NativeAdHelper.loading = false
                    }

                    // A request starts only when no load is running and no ad is cached. The
                    // placeholder first gets a white background and the large-ad height, to
                    // reserve space until a callback hides it.
                    if (!NativeAdHelper.loading && NativeAdHelper.largeAd == null) {
                        binding.captionText.loadingAd.setBackgroundColor(Color.WHITE)
                        val params = binding.captionText.loadingAd.layoutParams
                        params.height = it.resources.getDimensionPixelSize(R.dimen.native_ad_large_height)
                        binding.captionText.loadingAd.layoutParams = params
                        // With a blank unit ID no request is sent, and the placeholder keeps its
                        // size and colour.
                        if (AdConfig.nativeAdUnitId.isNotBlank()) {
                            nativeHelper.loadAd(
                                binding.captionText.adContainer,
                                binding.captionText.adFrame,
                                "large",
                                AdConfig.nativeAdUnitId,
                                NativeAdLogger(it, 0)
                            )
                        }
                        return@let
                    }
                    // Reached when a load is already in flight or an ad is cached. The in-flight
                    // case only logs and leaves the placeholder for the pending callback.
                    AppLogger.log(it, "native_ad_debug: native already loaded")
                    // A cached ad is placed in the same container and frame with the "large"
                    // layout, without a new request.
                    if (NativeAdHelper.largeAd != null) {
                        AppHelpers.hide(binding.captionText.loadingAd)
                        val nativeAd = NativeAdHelper.largeAd
                        nativeHelper.populateAdView(
                            nativeAd,
                            binding.captionText.adContainer,
                            binding.captionText.adFrame,
                            "large"
                        )
                    }
                    return@let
                }
            }
            // This is reached when native ads are disabled or AppHelpers.H returns false.
            binding.captionText.adContainer.visibility = View.GONE
        }

        // Must come before onResume, which calls checkForAppUpdate and dereferences this manager.
        appUpdateManager = AppUpdateManagerFactory.create(requireContext())
        AppLogger.log(this, "ANIMATION_dEBUG__animateViewsCALLED")
        // Delays climb from 300 to 800 ms in 100 ms steps, so the items enter one after another.
        // The completion lambdas are empty.
        AppHelpers.slideInFromLeft(binding.valueText, 300L) { }
        AppHelpers.slideInFromRight(binding.footerText, 400L) { }
        AppHelpers.slideInFromLeft(binding.root, 500L) { }
        AppHelpers.slideInFromRight(binding.subtitleText, 600L) { }
        AppHelpers.riseIn(binding.titleText, 700L)
        AppHelpers.riseIn(binding.noteText, 800L)

        activity?.let {
            // API 31 and up sets light-status-bar appearance through WindowInsetsController, which
            // gives dark status bar icons. Below API 30, the deprecated systemUiVisibility flag
            // does the same job.
            if (Build.VERSION.SDK_INT > 30) {
                val windowInsetsController = it.window.decorView.windowInsetsController
                if (windowInsetsController != null) {
                    windowInsetsController.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            } else if (Build.VERSION.SDK_INT != 30) {
                @Suppress("DEPRECATION")
                it.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            // The colour set here is reverted in onDestroyView.
            it.window.statusBarColor = ContextCompat.getColor(it, R.color.homeStatusBar)
        }
        fromPermissionScreen = arguments?.getBoolean("fromPermissionScreen") ?: false
        // Prompts when notifications are off, or when on API 33+ POST_NOTIFICATIONS is not granted
        // (0 is PackageManager.PERMISSION_GRANTED). The user must also not have come from the
        // permission screen, and notificationDialogCount must be below 2. showNotificationDialog
        // sets that count to 2, which ends further prompts while it stays there.
        if ((!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled() ||
                (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                    requireContext(),
                    "android.permission.POST_NOTIFICATIONS"
                ) != 0)) && !fromPermissionScreen && RecoveryUtils.notificationDialogCount < 2
        ) {
            // When the system says a rationale should be shown, an in-app explanation dialog
            // appears. Otherwise the dialog that leads to the notification settings screen is
            // shown.
            if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                AppLogger.log(
                    this,
                    "NOTIFICATION_DEBUG: NotificationDialogCALLED"
                )
                if (activity != null) {
                    val dialogBinding =
                        DialogScanAgainBinding.inflateDialog(layoutInflater)
                    val rationaleDialog = Dialog(requireContext(), R.style.RecoveryProgressDialog)
                    val window = Helpers.setupDialog(rationaleDialog, dialogBinding.root, true)
                    if (window != null) {
                        Helpers.setWindowBackgroundColor(0, window)
                    }
                    // The dialog is built in every case but only shown while the fragment is
                    // visible and not detached.
                    if (isVisible && !isDetached) {
                        rationaleDialog.show()
                    }
                    RecoveryUtils.setDebouncedClickListener(dialogBinding.primaryButton) {
                        rationaleDialog.dismiss()
                    }
                    // Dismisses and asks for the notification permission.
                    RecoveryUtils.setDebouncedClickListener(dialogBinding.secondaryButton, DialogActions(rationaleDialog, this, 0))
                }
            } else {
                showNotificationDialog()
            }
        }

        // Registered while the fragment is still in the CREATED state; androidx throws
        // IllegalStateException if this happens later. A new launcher is registered each time the
        // view is recreated.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), HomeCallback(this, 0)::onActivityResult)
        // Each tap target gets its own HomeActions instance, built with a distinct number from 2
        // to 8.
        RecoveryUtils.setDebouncedClickListener(binding.valueText, HomeActions(this, 2))
        RecoveryUtils.setDebouncedClickListener(binding.root, HomeActions(this, 3))
        RecoveryUtils.setDebouncedClickListener(binding.noteText, HomeActions(this, 4))
        RecoveryUtils.setDebouncedClickListener(binding.footerText, HomeActions(this, 5))
        RecoveryUtils.setDebouncedClickListener(binding.subtitleText, HomeActions(this, 6))
        RecoveryUtils.setDebouncedClickListener(binding.titleText, HomeActions(this, 7))
        RecoveryUtils.setDebouncedClickListener(binding.detailText, HomeActions(this, 8))
    }

    /**
     * The bundle always carries screenNameKey mapped to true, and also "screenName" when storage
     * access is granted. Example: "fromImagesRecovery" with imagesRecovered false goes to
     * scanningProgress; once imagesRecovered is true it goes to recoveryResultMain. Any key
     * outside the four listed also goes to recoveryResultMain.
     */
    fun navigateWithScreenName(screenNameKey: String) {
        val bundle = bundleOf(screenNameKey to true)
        activity?.let { activity ->
            if (RecoveryUtils.hasStoragePermission(activity)) {
                bundle.putString("screenName", screenNameKey)
                // && binds tighter than ||, so each key is paired only with its own recovered
                // flag.
                if (screenNameKey == "fromImagesRecovery" && !RecoveryUtils.imagesRecovered ||
                    screenNameKey == "fromVideosRecovery" && !RecoveryUtils.videosRecovered ||
                    screenNameKey == "fromAudiosRecovery" && !RecoveryUtils.audiosRecovered ||
                    screenNameKey == "fromFilesRecovery" && !RecoveryUtils.filesRecovered) {
                    // Navigation only happens while fragment65 is the current destination; from
                    // anywhere else the call does nothing.
                    if (AppHelpers.isCurrentDestination(this, R.id.fragment65)) {
                        AppHelpers.navigate(this, R.id.action_fragment65_to_scanningProgress, bundle, null, 12)
                    }
                } else if (AppHelpers.isCurrentDestination(this, R.id.fragment65)) {
                    AppHelpers.navigate(this, R.id.action_fragment65_to_recoveryResultMain, bundle, null, 12)
                }
                return
            }
            // Without storage permission it is requested instead of navigating. When activity is
            // null, nothing happens.
            requestStoragePermission()
        }
    }

    /**
     * On API 30+ the user is sent to the all-files-access settings screen for this package. Below
     * that, the runtime read and write permissions are requested through
     * requestPermissionLauncher, whose result goes to a HomeCallback built with 0.
     */
    fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                AppLogger.log(this, "requestStoragePermissiondebug1")
                activity?.let { activity ->
                    val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.data = Uri.parse("package:${activity.packageName}")

                    // Resolving first means a device without the all-files screen gets the
                    // app-details fallback instead of a failed start.
                    val resolvedActivity = this.activity?.packageManager?.let { pm ->
                        intent.resolveActivity(pm)
                    }

                    if (resolvedActivity != null) {
                        activity.startActivity(intent)
                    } else {
                        val fallbackIntent =
                            Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        fallbackIntent.data = Uri.parse("package:${this.activity?.packageName}")

                        // The toast is shown before the app-details screen opens, to tell the user
                        // the all-files screen is unavailable.
                        context?.let { context ->
                            val message = activity.getString(R.string.all_files_settings_unavailable)
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }

                        activity.startActivity(fallbackIntent)
                    }
                }
            } catch (_: Exception) {
                // Any exception from the API 30+ branch, including a failed startActivity, ends
                // here. The app-details screen is then opened through the fragment's own
                // startActivity.
                val fallbackIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                fallbackIntent.data = Uri.parse("package:${activity?.packageName}")

                context?.let {
                    Toast.makeText(it, getString(R.string.all_files_settings_unavailable), Toast.LENGTH_SHORT).show()
                }

                startActivity(fallbackIntent)
            }
        } else {
            requestPermissionLauncher.launch(
                arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
            )
        }
    }


    fun checkForAppUpdate() {
        // Asynchronous: the result arrives later through the listeners attached below.
        val task = appUpdateManager.appUpdateInfo

        task.addOnSuccessListener { result ->
            if (result.updateAvailability() == 2 && result.isUpdateTypeAllowed(1)) {
                // The request code picks which branch of onActivityResult handles the outcome of
                // the update flow.
                appUpdateManager.startUpdateFlowForResult(
                    result,
                    1,
                    requireActivity(),
                    if (AdConfig.isCustomUpdate) customUpdateRequestCode else systemUpdateRequestCode
                )
            }
        }.addOnFailureListener(HomeCallback(this, 2))
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        AppLogger.log(this, "forceUpdatedebug: onActivityResult: ")

        // For the custom request code, both outcomes only log, so declining leaves the app
        // running.
        if (requestCode == customUpdateRequestCode) {
            if (resultCode == Activity.RESULT_OK || !AdConfig.isCustomUpdate) {
                AppLogger.log(this, "forceUpdatedebug:checkresultcodeissuecustom1 == ${resultCode != Activity.RESULT_OK} ")
                AppLogger.log(this, "forceUpdatedebug:checkresultcodeissuecustom2 == ${AdConfig.isCustomUpdate} ")
            } else {
                AppLogger.log(this, "forceUpdatedebug:CUSTOM_CANCELLED: ")
            }
        } else if (requestCode == systemUpdateRequestCode) {
            // For the system request code, any result other than RESULT_OK ends the process
            // through exitProcess(0).
            if (resultCode == Activity.RESULT_OK) {
                AppLogger.log(this, "forceUpdatedebug:checkresultcodeissue1 == ${resultCode != Activity.RESULT_OK} ")
                AppLogger.log(this, "forceUpdatedebug:checkresultcodeissue2 == ${AdConfig.isCustomUpdate} ")
            } else {
                AppLogger.log(this, "forceUpdatedebug:sysem_CANCELLED: ")
                exitProcess(0)
            }
        }
    }

    /**
     * Returns null only when the fragment has no base context and the get-context fix leaves
     * contextInjected false. In every other case it returns the Hilt wrapper, built on first use.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !contextInjected) {
            return null
        }
        initInjectedContext()
        return injectedContext
    }

    /**
     * Wraps the default factory in Hilt's fragment factory; the viewModels() delegate above
     * depends on this.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Clones the inflater onto a Hilt context wrapper, so views inflated through layoutInflater
     * see the fragment's component.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    /**
     * Both onAttach overloads do the same context set-up and guarded injection, so either entry
     * path leaves nativeHelper filled.
     */
    override fun onAttach(context: Context) {
        // When the host is an Activity, super.onAttach(context) calls the deprecated
        // onAttach(Activity) overload first. Both overloads inject, so the injected flag
        // keeps nativeHelper from being fetched twice.
        super.onAttach(context)
        initInjectedContext()
        if (!injected) {
            injected = true
            // Field injection through the generated fragment component
            nativeHelper = (generatedComponent() as FragmentComponentImpl)
                .singletonComponent.nativeHelperProvider.get()
        }
    }

    /**
     * Hilt wrapper around the base context, created once by initInjectedContext and then reused.
     */
    private var injectedContext: ContextWrapper? = null
    /**
     * Holds the value of FragmentGetContextFix.isFragmentGetContextFixDisabled; getContext reads
     * it to decide whether to return null when the fragment is detached.
     */
    private var contextInjected = false
    /**
     * Set once injection has run, so the two onAttach overloads don't fetch nativeHelper twice.
     */
    private var injected = false

    @Volatile
    private var componentManager: FragmentComponentManager? = null
    private val componentLock = Any()

    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    fun initInjectedContext() {
        // Later calls do nothing, because the wrapper is kept for the life of the instance.
        if (injectedContext == null) {
            val unwrapped = super.getContext()
            injectedContext = FragmentComponentManager.createContextWrapper(unwrapped, this)
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    fun showNotificationDialog() {
        AppLogger.log(this, "NOTIFICATION_DEBUG: NotificationDialogCALLED")
        // The count is set before the activity check, so even a call with no activity attached
        // stops the prompt in onViewCreated.
        RecoveryUtils.notificationDialogCount = 2
        activity?.let { hostActivity ->
            val view = layoutInflater.inflate(R.layout.dialog_notification, null, false)
            // Same pattern as onCreateView: missingId is updated before each lookup, so the throw
            // names the first missing view of dialog_notification.
            var missingId = R.id.dialogButton1
            ViewBindings.findChildViewById<Button>(view, missingId)?.let { button1 ->
                missingId = R.id.dialogButton2
                ViewBindings.findChildViewById<Button>(view, missingId)?.let { button2 ->
                    missingId = R.id.dialogImage
                    if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                        missingId = R.id.dialogTitle
                        if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                            missingId = R.id.dialogMessage
                            if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                val constraintLayout =
                                    view as ConstraintLayout
                                val notificationDialog = Dialog(requireContext(), R.style.RecoveryProgressDialog)
                                val window = Helpers.setupDialog(
                                    notificationDialog,
                                    constraintLayout,
                                    true
                                )
                                if (window != null) {
                                    Helpers.setWindowBackgroundColor(0, window)
                                }
                                // Built in every case, but only shown while the fragment is
                                // visible and not detached.
                                if (isVisible && !isDetached) {
                                    notificationDialog.show()
                                }
                                RecoveryUtils.setDebouncedClickListener(button1) {
                                    notificationDialog.dismiss()
                                }
                                // Opens the app's notification settings. The intent carries the
                                // standard EXTRA_APP_PACKAGE key, plus the app_package and app_uid
                                // extras that some Settings versions read.
                                RecoveryUtils.setDebouncedClickListener(button2) {
                                    startActivity(Intent().apply {
                                        action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                        putExtra("android.provider.extra.APP_PACKAGE", hostActivity.packageName)
                                        putExtra("app_package", hostActivity.packageName)
                                        putExtra("app_uid", hostActivity.applicationInfo.uid)
                                    })
                                    notificationDialog.dismiss()
                                }
                                return
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup failed while an activity was present. With no activity,
            // the method returns after setting the count.
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
        }
    }

    /**
     * Clears earlier results first, then starts one scan per recovery folder in a fixed order:
     * Images, Videos, Documents, Audios.
     */
    fun startDataScanning() {
        viewModel.clearResults()
        listOf("Images", "Videos", "Documents", "Audios")
            .forEach { category ->
                viewModel.startScanning(
                    RecoveryUtils.getRecoveryFolder(
                        category
                    )
                )
            }
    }

    /**
     * Inflates dialog_exit_home and checks its views in order, throwing with the first missing ID,
     * the same way onCreateView does.
     */
    fun showExitDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_exit_home, null, false)
        var missingId = R.id.dialogButton1
        ViewBindings.findChildViewById<Button>(view, missingId)?.let { button1 ->
            missingId = R.id.dialogButton2
            ViewBindings.findChildViewById<Button>(view, missingId)?.let { button2 ->
                missingId = R.id.dialogImage
                if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                    missingId = R.id.dialogTitle
                    if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                        missingId = R.id.dialogMessage
                        if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                            val constraintLayout =
                                view as ConstraintLayout
                            val exitDialog = Dialog(requireContext(), R.style.ExitDialogTheme)
                            // Stored before it is shown, so the public exitDialog property refers
                            // to it even when the visibility test below skips show().
                            this.exitDialog = exitDialog
                            val window = Helpers.setupDialog(
                                exitDialog,
                                constraintLayout,
                                false
                            )
                            if (window != null) {
                                Helpers.setWindowBackgroundColor(0, window)
                            }
                            if (isVisible && !isDetached) {
                                exitDialog.show()
                            }
                            // The second button dismisses the dialog and then calls
                            // finishAffinity, which closes this activity and those below it in the
                            // task that share its affinity. The first button only dismisses.
                            RecoveryUtils.setDebouncedClickListener(button2) {
                                exitDialog.dismiss()
                                requireActivity().finishAffinity()
                            }
                            RecoveryUtils.setDebouncedClickListener(button1) {
                                exitDialog.dismiss()
                            }
                            return
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }
}
