/*
 * Runs the scanning screen of the recovery flow. It picks a message, a screen name and a first
 * state from its arguments, restyles the start/stop button for each state passed to
 * updateScanState, and fills a native ad slot. onCreateView builds the view binding by hand, then
 * onViewCreated reads the arguments, sets the first state and wires the click actions. The first
 * time SCANNING is entered, six collector coroutines are launched. The ad code shares static
 * failure counts, timestamps, one cached ad per slot and a loading flag on RecoverAdHelper, so one
 * screen's request or failure changes what the next screen shows. The fragment also supplies its
 * own component and context wrapper, and inject uses them on attach to create nativeHelper.
 */
package com.brarofen.photo.calbriapps.ui.data_recovery

import android.app.Dialog
import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import appcomponent.ComponentHolder
import appcomponent.holder
import appcomponent.appHolder
import appcomponent.app
import app.common.Checks
import dagger.hilt.internal.GeneratedComponentManager
import device.DeviceUtils
import factory.ViewModelFactoryUtils
import components.ComponentContextWrapper
import managers.ComponentManager
import di.FragmentComponentImpl
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.recovered.viewpager.BackPressedCallback
import com.airbnb.lottie.LottieAnimationView
import com.brarofen.photo.calbriapps.MyApplication
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.material.button.MaterialButton
import logging.AppLogger
import colors.ColorResolver
import config.AdConfig
import app.util2.Helpers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import trackers.NativeAdLayoutBinding
import nativead.NativeAdLoadListener
import navigation.NavigationOptions
import app.nativead.RecoverAdHelper
import app.nativead.RecoverNativeAdListener
import app.util.RecoveryUtils
import app.scanprogress.AudioCountCollector
import app.scanprogress.OtherCountCollector
import app.scanprogress.PhotoCountCollector
import app.scanprogress.ScanButtonAction
import app.scanprogress.ScanResultCallback
import app.scanprogress.ScanStateCollector
import app.scanprogress.StatusTextCollector
import app.scanprogress.VideoCountCollector
import text.StringUtils
import viewbinding.LottieProgressBinding
import androidx.viewbinding.ViewBindings
import app.util.AppAnalytics

/**
 * Besides being a Fragment, it is its own GeneratedComponentManager: generatedComponent lazily
 * builds a ComponentManager for this instance, and inject casts the result to reach the
 * application object.
 */
class ScanningProgress : Fragment() , GeneratedComponentManager<Any> {

    /**
     * Assigned only in onCreateView. Any read before the view exists, including from the ad code
     * or updateScanState, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LottieProgressBinding

    /**
     * Created once, in inject, from the application. The ad code in onViewCreated uses it both to
     * build the AdLoader context and to show a cached ad.
     */
    lateinit var nativeHelper: RecoverAdHelper

    /**
     * Holds the dialog most recently built by showStopScanDialog. It stays null until the first
     * call.
     */
    var currentDialog: Dialog? = null

    // SHARED SCANNING VIEW MODEL
    val viewModel: DataScanningViewModel by viewModels({ requireActivity() })

    /**
     * The arguments are positional and are passed unchanged to AppHelpers.navigate in
     * navigateToScreen. The third one is this screen's own destination id.
     */
    val navOptions = NavigationOptions(
        false,
        false,
        R.id.scanningProgress,
        true,
        false,
        -1,
        -1,
        -1,
        -1
    )
    /**
     * Empty until onViewCreated runs. After that it is never empty, because a missing argument
     * falls back to one of the four type names.
     */
    var screenName:String=""

    /**
     * A new instance is created on every onResume and removed on onPause, so at most one of them
     * is registered with the dispatcher at a time.
     */
    lateinit var backPressedCallback: BackPressedCallback

    /**
     * Each flag is false unless the argument is present and true. More than one can be true, and
     * the code below resolves that by a fixed order.
     */
    var fromImagesRecovery: Boolean = false
    var fromVideosRecovery: Boolean = false
    var fromAudiosRecovery: Boolean = false
    var fromFilesRecovery: Boolean = false
    var scanCompleted: Boolean = false

    /**
     * Chooses the first state in onViewCreated: SCANNING when true, NOT_STARTED otherwise.
     */
    var restartScanning: Boolean = false

    // Set when the user stopped the scan; the finalizing countdown then keeps the button shown.
    var pending: Boolean = false

    // The progress collectors are started once per fragment, not on every scanning state.
    var collectorsStarted: Boolean = false


    /**
     * The isInitialized check keeps onPause from touching the property if it runs without an
     * earlier onResume. Removing the callback here means back presses stop reaching it while the
     * screen is paused.
     */
    override fun onPause() {
        if (this::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // It is registered with viewLifecycleOwner, so the dispatcher also drops it when the view
        // is destroyed, even if onPause did not run first.
        backPressedCallback = BackPressedCallback(this, 7)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.page_enter)

        // getBoolean gives false for a missing key, and the safe call gives null when there are no
        // arguments. Comparing with true turns both cases into false, so a screen opened with no
        // arguments is treated as the files case below.
        fromImagesRecovery = arguments?.getBoolean("fromImagesRecovery") == true
        fromVideosRecovery = arguments?.getBoolean("fromVideosRecovery") == true
        fromAudiosRecovery = arguments?.getBoolean("fromAudiosRecovery") == true
        fromFilesRecovery = arguments?.getBoolean("fromFilesRecovery") == true

        restartScanning = arguments?.getBoolean("restartScanning") == true
        // A missing screenName (restarts from a single-type screen) is taken from the type flag,
        // and that string is what navigateToScreen forwards.
        screenName = arguments?.getString("screenName") ?: when {
            // The first true flag wins. For example, with both the images and audios flags set and
            // no screenName, the result is "fromImagesRecovery". With no flag set at all, it is
            // "fromFilesRecovery".
            fromImagesRecovery -> "fromImagesRecovery"
            fromVideosRecovery -> "fromVideosRecovery"
            fromAudiosRecovery -> "fromAudiosRecovery"
            else -> "fromFilesRecovery"
        }

        // This is skipped when there is no host activity, which leaves the message text at its
        // layout value.
        activity?.let {

            // Uses the same precedence as the screenName fallback: images before videos, videos
            // before audios, and any other case gets the files message.
            if (fromImagesRecovery) {
                binding.messageText.text = it.resources.getString(R.string.images_scan_message)
            } else if (fromVideosRecovery) {
                binding.messageText.text = it.resources.getString(R.string.videos_scan_message)
            } else if (fromAudiosRecovery) {
                binding.messageText.text = it.resources.getString(R.string.audios_scan_message)
            }else {
                binding.messageText.text = it.resources.getString(R.string.files_scan_message)
            }
        }

        // A restart opens directly in SCANNING, which also launches the collectors. Otherwise the
        // screen starts in NOT_STARTED, with the status and message texts hidden.
        if (restartScanning) {
            updateScanState(RecoveryUtils.SCANNING_STATUS)
        } else {
            updateScanState(RecoveryUtils.NOT_STARTED_STATUS)
        }

        // The two views get different actions, 0 and 1, and both go through RecoveryUtils'
        // debounced listener.
        RecoveryUtils.setDebouncedClickListener(binding.retryButton, ScanButtonAction(this, 0))
        RecoveryUtils.setDebouncedClickListener(binding.container, ScanButtonAction(this, 1))


        activity?.let {

            // Images and audios share one ad slot. Videos, files and the no-flag case share the
            // other slot. Unit id, enabled switch, limits, timeouts and cached ad are all chosen
            // per slot.
            val usesPhotoAudioAd =
                fromImagesRecovery || fromAudiosRecovery
            // Determine type based on context
            val adType =
                if (usesPhotoAudioAd) "native_photo_audio"
                else "native_video_files"

            val adId = if (usesPhotoAudioAd) {
                AdConfig.photoAudioAdUnitId
            } else {
                AdConfig.videoFilesAdUnitId
            }

            val isEnabled = if (usesPhotoAudioAd) {
                AdConfig.photoAudioAdEnabled
            } else {
                AdConfig.videoFilesAdEnabled
            }

            if (isEnabled) {
                // The network is checked only when the slot is enabled. With no network the whole
                // ad root is hidden and nothing is requested.
                if (AppHelpers.isNetworkAvailable(requireContext())) {

                    // Too many failed loads within the retry window: keep the ad area hidden
                    if ((adType=="native_photo_audio" &&
                                        RecoverAdHelper.photoAudioFailCount >= AdConfig.photoAudioFailLimit &&
                                                TimeUnit.MILLISECONDS.toSeconds(
                                                    Calendar.getInstance().timeInMillis - RecoverAdHelper.photoAudioFailTime
                                                ).toInt() <= AdConfig.photoAudioTimeoutSeconds)
                                ||
                                (adType == "native_video_files" &&
                                        RecoverAdHelper.videoFilesFailCount >= AdConfig.videoFilesFailLimit &&
                                                TimeUnit.MILLISECONDS.toSeconds(
                                                    Calendar.getInstance().timeInMillis - RecoverAdHelper.videoFilesFailTime
                                                ).toInt() <= AdConfig.videoFilesTimeoutSeconds)) {
                        // Example: with a fail limit of 3 and a timeout of 60 seconds, a third
                        // failure 40 seconds ago hides the slot, because 40 <= 60. Once 61 seconds
                        // have passed, the check fails and this screen falls through to the
                        // request logic below. Only the slot matching adType is tested.
                        AppHelpers.hide(binding.stateView.adRoot)
                    }
                    else{
                        // Drop cached ads that are older than their timeout
                        val timeDiff =
                            Calendar.getInstance().timeInMillis - RecoverAdHelper.photoAudioLoadTime
                        // Both slots are aged here, whatever adType is, so opening an images
                        // screen can also drop an expired video/files ad. Example: an ad loaded
                        // 125 seconds ago with a 120 second timeout gives 125 >= 120, so it is
                        // cleared.
                        val timePassedInSeconds =
                            TimeUnit.MILLISECONDS.toSeconds(timeDiff).toInt()
                        if (timePassedInSeconds >= AdConfig.photoAudioTimeoutSeconds) {
                            RecoverAdHelper.photoAudioAd = null
                        }

                        val timeDiffVideo =
                            Calendar.getInstance().timeInMillis - RecoverAdHelper.videoFilesLoadTime
                        val timePassedInSecondsVideo =
                            TimeUnit.MILLISECONDS.toSeconds(timeDiffVideo).toInt()
                        if (timePassedInSecondsVideo >= AdConfig.videoFilesTimeoutSeconds) {
                            RecoverAdHelper.videoFilesAd = null
                        }
                        // This is read after the expiry step, so an expired ad counts as no ad and
                        // triggers a fresh request instead of being shown.
                        val cachedNativeAd =
                            if (usesPhotoAudioAd) RecoverAdHelper.photoAudioAd
                            else RecoverAdHelper.videoFilesAd
                        // cachedNativeAd is read after the expiry step above. A new request
                        // starts only when nothing is cached and no load is already in flight.
                        if (!RecoverAdHelper.isLoading && cachedNativeAd == null) {

                            // A blank ad unit id skips the request and leaves the slot as laid
                            // out, with no ad and no size change.
                            if (!StringUtils.isBlank(adId)) {
                                val params =
                                    binding.stateView.adPlaceholder.layoutParams
                                // The params object is changed in place. The new height applies on
                                // the placeholder's next layout pass, which has not happened yet
                                // at this point in onViewCreated.
                                params.height = resources.getDimensionPixelSize(R.dimen.ad_placeholder_height)

                                val adHelper = nativeHelper
                                val stateBinding = binding.stateView
                                val resultCallback = ScanResultCallback(this, 0)
                                // Logged at error level under the tag native_recover_helper on
                                // every request, together with both slots' failure counts.
                                val bodyMsg = "$adType $adId PHOTO_VIDEO_FAILED_COUNT->${RecoverAdHelper.photoAudioFailCount} ${RecoverAdHelper.videoFilesFailCount}"
                                val sourceTag = "native_recover_helper"
                                Log.e(sourceTag, bodyMsg)

                                // Try to show ad
                                if ((adType == "native_photo_audio" && RecoverAdHelper.photoAudioAd == null) || (adType == "native_video_files" && RecoverAdHelper.videoFilesAd == null)) {
                                    // The event id is also used as the event name. For an images
                                    // or audios screen, both are native_photo_audio_ad_req.
                                    val eventId = adType + "_ad_req"
                                    val eventName = adType + "_ad_req"
                                    val eventBundle = Helpers.createStringBundle("item_id", eventId, eventName, "AdMob")
                                    AppAnalytics.firebaseAnalytics.logEvent(eventId, eventBundle)

                                    // Ad-level events go to RecoverNativeAdListener, which
                                    // receives the ad binding, the result callback and the helper.
                                    // The loaded native ad itself is delivered to
                                    // NativeAdLoadListener through forNativeAd.
                                    val callRecoverNativeAdListener = RecoverNativeAdListener(adId, adType, stateBinding, resultCallback, adHelper)
                                    var builder = AdLoader.Builder(adHelper.context, adId).forNativeAd(NativeAdLoadListener(adType, 1)).withAdListener(callRecoverNativeAdListener)
                                    val builderNativeAdOptions =
                                        NativeAdOptions.Builder()
                                    // The AdChoices icon is placed in the top right corner of the
                                    // rendered ad.
                                    builderNativeAdOptions.setAdChoicesPlacement(
                                        NativeAdOptions.ADCHOICES_TOP_RIGHT
                                    )
                                    builder = builder.withNativeAdOptions(builderNativeAdOptions.build())

                                    val loader =  builder
                                        .build()
                                    loader.loadAd(
                                        AdRequest.Builder().build()
                                    )
                                    // The flag is static and is set right after loadAd is called.
                                    // While it stays true, no ScanningProgress instance starts
                                    // another request. Nothing in this class sets it back to
                                    // false.
                                    RecoverAdHelper.isLoading = true
                                }
                                else{
                                    val adToShow= if (adType == "native_photo_audio") {
                                        RecoverAdHelper.photoAudioAd
                                    } else {
                                        RecoverAdHelper.videoFilesAd
                                    }

                                    stateBinding.adRoot.visibility = View.VISIBLE
                                    stateBinding.adContainer.visibility = View.VISIBLE
                                    adHelper.showAd(adToShow,stateBinding)
                                }

                            }
                        }
                        else{
                            // Reached when a load is already in flight or an ad is cached. With
                            // only a load in flight, nothing is shown here. With a cached ad, the
                            // placeholder is hidden and the ad is shown at once.
                            if(cachedNativeAd!=null){
                                AppHelpers.hide(binding.stateView.adPlaceholder)
                                nativeHelper.showAd(cachedNativeAd,binding.stateView)
                            }
                        }

                    }


                } else {
                    AppHelpers.hide(binding.stateView.adRoot)
                }

            } else {
                // The slot is switched off in AdConfig, so it is handled the same way as the
                // offline case.
                AppHelpers.hide(binding.stateView.adRoot)
            }

        }

    }

    /**
     * Guards inject. With AndroidX, super.onAttach(context) also calls onAttach(activity) when the
     * host is an Activity, so both overloads below can run for one attach. The flag makes
     * nativeHelper creation and DeviceUtils initialization happen only once.
     */
    var initialized = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContextWrapper()
        inject()
    }

    /**
     * The check passes on the first attach, when there is no wrapper yet, or when the wrapper's
     * activity is the one being attached. A fragment reattached to a different activity fails it
     * with the given message.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        Checks.checkState(
            wrapper == null || ComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initContextWrapper()
        inject()
    }

    fun inject() {
        if (!initialized) {
            initialized = true
            // The casts require the component to be a FragmentComponentImpl that is also a
            // ComponentHolder, and the app to be MyApplication. Any other type throws
            // ClassCastException here.
            val componentProvider = generatedComponent() as FragmentComponentImpl
            val application = (componentProvider as ComponentHolder).holder.appHolder.app as MyApplication
            DeviceUtils.initialize(application)
            nativeHelper = RecoverAdHelper(application)
        }
    }

    /**
     * Any ViewModel that takes this fragment's default factory gets the stock factory wrapped by
     * ViewModelFactoryUtils.wrapFactory, with this fragment passed along.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
        return ViewModelFactoryUtils.wrapFactory(this, super.defaultViewModelProviderFactory)
    }

    /**
     * The wrapper is built once from the host context. It uses super.getContext rather than the
     * override below, which calls back into this method. injected records what DeviceUtils reports
     * for that base context, and getContext reads it.
     */
    fun initContextWrapper() {
        if (contextWrapper == null) {
            val base = super.getContext()
            contextWrapper = ComponentContextWrapper(base, this)
            injected = DeviceUtils.isInjectedContext(super.getContext())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binding is built by hand. missingId always holds the id currently being looked up, so the
        // exception below names the first view that is missing.
        val rootView = layoutInflater.inflate(R.layout.scanning_progress, null, false)
        var missingId = R.id.backButton
        // backButton is cast to FrameLayout. A view of another type under that id throws
        // ClassCastException instead of the missing-view exception at the end.
        val containerView = ViewBindings.findChildViewById(rootView, R.id.backButton) as FrameLayout?
        if (containerView != null) {
            missingId = R.id.scanningLabel
            val scanningLabel = ViewBindings.findChildViewById(rootView, R.id.scanningLabel) as TextView?
            if (scanningLabel != null) {
                missingId = R.id.scanMessageText
                val titleText = ViewBindings.findChildViewById(rootView, R.id.scanMessageText) as TextView?
                if (titleText != null) {
                    missingId = R.id.percentText
                    val messageText = ViewBindings.findChildViewById(rootView, R.id.percentText) as TextView?
                    if (messageText != null) {
                        missingId = R.id.duplicateFoundLabel
                        val remainingStatusText = ViewBindings.findChildViewById(rootView, R.id.duplicateFoundLabel) as TextView?
                        if (remainingStatusText != null) {
                            missingId = R.id.nativeAdInclude
                            // The include is only checked for presence here. Its inner views are
                            // bound by NativeAdLayoutBinding.bind.
                            val stateView = ViewBindings.findChildViewById<View>(rootView, R.id.nativeAdInclude)
                            if (stateView != null) {
                                val stateViewBinding =
                                    NativeAdLayoutBinding.bind(stateView)
                                missingId = R.id.permProgressBar
                                val scanningProgressBar =
                                    ViewBindings.findChildViewById(rootView, R.id.permProgressBar) as ProgressBar?
                                if (scanningProgressBar != null) {
                                    missingId = R.id.scanTitleText
                                    val subtitleText =
                                        ViewBindings.findChildViewById(rootView, R.id.scanTitleText) as TextView?
                                    if (subtitleText != null) {
                                        missingId = R.id.scanContent
                                        // This view and the one checked at R.id.toolbar are required
                                        // to exist but are not stored in the binding.
                                        if (ViewBindings.findChildViewById(rootView, R.id.scanContent) as ConstraintLayout? != null) {
                                            missingId = R.id.scanIcon
                                            val iconView = ViewBindings.findChildViewById(rootView, R.id.scanIcon) as ImageView?
                                            if (iconView != null) {
                                                missingId = R.id.consentAnimation
                                                val animationView =
                                                    ViewBindings.findChildViewById(rootView, R.id.consentAnimation) as LottieAnimationView?
                                                if (animationView != null) {
                                                    missingId = R.id.toolbar
                                                    if (ViewBindings.findChildViewById(rootView, R.id.toolbar) as ConstraintLayout? != null) {
                                                        missingId = R.id.retryButton
                                                        val retryButton =
                                                            ViewBindings.findChildViewById(rootView, R.id.retryButton) as MaterialButton?
                                                        if (retryButton != null) {
                                                            // The arguments are positional, so their order must
                                                            // match the LottieProgressBinding constructor. The
                                                            // root cast requires the layout's top view to be a
                                                            // ConstraintLayout.
                                                            binding = LottieProgressBinding(
                                                                rootView as ConstraintLayout,
                                                                containerView,
                                                                scanningLabel,
                                                                titleText,
                                                                messageText,
                                                                remainingStatusText,
                                                                stateViewBinding,
                                                                scanningProgressBar,
                                                                subtitleText,
                                                                iconView,
                                                                animationView,
                                                                retryButton
                                                            )
                                                            return rootView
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
        // Reached only when one of the lookups above returned null. getResourceName gives the full
        // package:type/entry name of the id that was being looked up.
        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(
            missingId
        )))
    }

    /**
     * Every inflater this fragment returns is cloned with a ComponentContextWrapper around the
     * original inflater. The layoutInflater used in onCreateView and showStopScanDialog comes
     * through here, so views it inflates get that wrapper as their context.
     */
    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(bundle)
        return inflater.cloneInContext(ComponentContextWrapper(inflater, this))
    }

    /**
     * Before attach, with no host context and injected false, it returns null as a plain Fragment
     * would. Otherwise callers, including requireContext, get the component wrapper rather than
     * the host context.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !injected) {
            return null
        }
        initContextWrapper()
        return contextWrapper
    }

    /**
     * Set only in initContextWrapper. contextWrapper is never reset once created, so later
     * attaches and getContext calls reuse the same wrapper.
     */
    var injected = false
    var contextWrapper: ComponentContextWrapper? = null

    /**
     * Double-checked locking. The volatile field lets the unlocked first read see a manager
     * published by another thread, and the second check inside the lock stops two threads from
     * both creating one.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    @Volatile
    var componentManager: ComponentManager? = null

    /**
     * A per-instance lock object, used only by generatedComponent.
     */
    val lock = Any()

    /**
     * Entering SCANNING launches the six collectors on the fragment's lifecycleScope once per
     * fragment. They are cancelled when the fragment is destroyed.
     */
    fun updateScanState(state: String) {
        if (state == RecoveryUtils.SCANNING_STATUS) {
            AppLogger.log(this, "Btnclicked3")
            AppLogger.log(this, "stopScanBtn updatePlayPauseButtonState1")
            // Entering SCANNING again, for example NOT_STARTED then SCANNING twice, only restyles
            // the views. The collectors from the first entry keep running, and the animation is
            // restarted each time.
            if (!collectorsStarted) {
                collectorsStarted = true
                lifecycleScope.launch(block = ScanStateCollector(this))
                lifecycleScope.launch(block = StatusTextCollector(this))
                lifecycleScope.launch(block = PhotoCountCollector(this))
                lifecycleScope.launch(block = VideoCountCollector(this))
                lifecycleScope.launch(block = AudioCountCollector(this))
                lifecycleScope.launch(block = OtherCountCollector(this))
            }
            binding.animationView.playAnimation()
            AppHelpers.show(binding.statusText)
            AppHelpers.show(binding.messageText)
            AppHelpers.hide(binding.iconView)
            binding.titleText.text = getString(R.string.scanning_title)
            // This branch never changes the enabled state. Only NOT_STARTED enables the button and
            // only the final branch disables it, so a button disabled there stays disabled if
            // SCANNING follows.
            binding.retryButton.text = getString(R.string.stop_scanning)
            binding.retryButton.setTextColor(ColorResolver.resolve(requireContext(), R.color.stop_red))
            binding.retryButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FBEAEA"))
            binding.retryButton.setIconResource(R.drawable.ic_stop_scan)
            binding.retryButton.iconTint =
                ColorStateList.valueOf(ColorResolver.resolve(requireContext(), R.color.stop_red))
            binding.retryButton.iconSize = requireContext().resources.getDimensionPixelSize(R.dimen.scan_stop_icon_size)
        } else if (state == RecoveryUtils.NOT_STARTED_STATUS) {
            AppLogger.log(this, "Btnclicked4")
            AppHelpers.hide(binding.statusText)
            AppHelpers.hide(binding.messageText)
            AppHelpers.show(binding.iconView)
            AppLogger.log(this, "stopScanBtn updatePlayPauseButtonState2")
            binding.retryButton.text = getString(R.string.start_scan)
            binding.titleText.text = getString(R.string.ready_to_scan)
            // Enabling here undoes the disable from the final branch, so returning to NOT_STARTED
            // makes the button clickable again.
            AppHelpers.enable(binding.retryButton)
            binding.retryButton.setTextColor(ColorResolver.resolve(requireContext(), R.color.colorOnSurface))
            binding.retryButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#049B93"))
            binding.retryButton.setIconResource(R.drawable.ic_start_scan)
            binding.retryButton.iconTint =
                ColorStateList.valueOf(ColorResolver.resolve(requireContext(), R.color.colorOnSurface))
            binding.retryButton.iconSize = requireContext().resources.getDimensionPixelSize(R.dimen.scan_start_icon_size)
        } else {
            // Any state other than SCANNING and NOT_STARTED lands here. The button is disabled,
            // greyed and loses its icon, while the titles, texts and animation keep whatever the
            // previous state set.
            AppLogger.log(this, "Btnclicked5")
            // With no host activity, this branch changes nothing.
            activity?.let {
                binding.retryButton.text = it.resources.getString(R.string.scan_stopped)
                AppHelpers.disable(binding.retryButton)
                binding.retryButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EAEAEA"))
                binding.retryButton.setTextColor(ColorResolver.resolve(requireContext(), R.color.greyText))
                binding.retryButton.icon = null
            }
        }
    }

    /**
     * Builds a fresh dialog on every call and does nothing without a host activity. A layout
     * missing any of the five checked ids throws, naming the first missing one.
     */
    fun showStopScanDialog() {
        if (activity != null) {
            val dialogView = layoutInflater.inflate(R.layout.stop_scanning_dialog, null, false)
            var missingId = R.id.dialogImage
            if (ViewBindings.findChildViewById(dialogView, R.id.dialogImage) as ImageView? != null) {
                missingId = R.id.btnNo
                val cancelButton = ViewBindings.findChildViewById(dialogView, R.id.btnNo) as Button?
                if (cancelButton != null) {
                    missingId = R.id.stopButton
                    val confirmButton = ViewBindings.findChildViewById(dialogView, R.id.stopButton) as Button?
                    if (confirmButton != null) {
                        missingId = R.id.dialogTitle
                        if (ViewBindings.findChildViewById(dialogView, R.id.dialogTitle) as TextView? != null) {
                            missingId = R.id.dialogMessage
                            if (ViewBindings.findChildViewById(dialogView, R.id.dialogMessage) as TextView? != null) {
                                val layout = dialogView as ConstraintLayout
                                val dialog = Dialog(requireContext(), R.style.RecoveryProgressDialog)
                                // The previous dialog is replaced without being dismissed, so only
                                // the latest one can be reached through currentDialog.
                                currentDialog = dialog
                                dialog.setContentView(layout)
                                currentDialog?.setCancelable(true)
                                currentDialog?.window?.let { Helpers.setWindowBackgroundColor(0, it) }
                                // The dialog is shown only while the fragment is visible and not
                                // detached. The two listeners below are attached either way.
                                if (isVisible && !isDetached) {
                                    currentDialog?.show()
                                }
                                // The No button gets action 3 and the stop button gets action 4.
                                // Both are set after the dialog may already be on screen.
                                RecoveryUtils.setDebouncedClickListener(cancelButton, ScanButtonAction(this, 3))
                                RecoveryUtils.setDebouncedClickListener(confirmButton, ScanButtonAction(this, 4))
                                return
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: ".plus(dialogView.resources.getResourceName(missingId)))
        }
    }

    /**
     * Navigates only when the check against R.id.scanningProgress passes. That is the same id passed as the
     * third argument to navOptions.
     */
    companion object {
        /**
         * The retry button is enabled before the destination check, so it ends up enabled even
         * when navigation is skipped.
         */
        @JvmStatic
        fun navigateToScreen(progress: ScanningProgress) {
            AppHelpers.enable(progress.binding.retryButton)
            if (AppHelpers.isCurrentDestination(progress, R.id.scanningProgress)) {
                val bundle = Bundle()
                // Forwards the screen name read in onViewCreated.
                bundle.putString("screenName", progress.screenName)
                // The bundle carries only screenName, so the four type flags are not forwarded.
                // They reach the next screen only through that name.
                AppHelpers.navigate(progress, R.id.action_scanningProgress_to_recoveryResultMain, bundle, progress.navOptions, 8)
            }
        }
    }

}
