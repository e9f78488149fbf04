/*
 * Runs the in-app splash as a Hilt fragment. Creating its view frees the launch splash.
 * onViewCreated posts a first action after the view model's minimum delay and gathers ad consent,
 * loading the splash interstitial once ads are allowed. After the timer, openNextScreen picks the
 * destination, shows a loaded interstitial if there is one, and navigates with the splash popped
 * from the back stack. onDestroyView cancels every pending post, so nothing fires after the view
 * is gone.
 */
package com.brarofen.photo.calbriapps.ui.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.dialogs.ActionClickListener
import app.dialogs.ActionRunnable
import app.callbacks.AdResultCallback
import app.consent.ConsentManager
import app.recovered.viewpager.ResultCollector
import app.splash.ads.AdState
import app.tasks.MultiActionTask
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.MainActivity
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.SplashScreenViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * The in-app splash (start destination). It releases the system splash, waits within its view
 * model's delays, then opens the language onboarding on a first launch, later the home screen, or
 * the permission screen while storage permission is missing.
 */
class SplashScreen : Fragment(), GeneratedComponentManager<Any> {

    /**
     * Thread safety is not needed here because the store owner is the fragment itself.
     */
    private val storeOwner = lazy(LazyThreadSafetyMode.NONE) { this }

    /**
     * The factory comes from ActionClickListener kind 9 and is cast; a result that is not a
     * ViewModelProvider.Factory throws ClassCastException when the view model is first read.
     */
    val viewModel: SplashScreenViewModel by createViewModelLazy(
        SplashScreenViewModel::class,
        { storeOwner.value.viewModelStore },
        { defaultViewModelCreationExtras },
        { ActionClickListener(9, this, storeOwner).invoke() as ViewModelProvider.Factory }
    )

    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable, so removeCallbacksAndMessages can drop it with the other posts.
     */
    private val openNext = Runnable { openNextScreen() }
    private val componentManager by lazy { FragmentComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Hilt wraps the default factory so view models created without the custom factory still get
     * their injections.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The in-app splash is drawn from here on, so the launch splash may go.
        MainActivity.isReady = true
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted on the handler, so onDestroyView cancels it if the view goes away first.
        handler.postDelayed(ActionRunnable(this, 4), viewModel.minimumDelay)
        // Consent is gathered while the splash waits; once ads may be requested, the splash
        // interstitial is loaded (ResultCollector kind 4).
        val consent = ConsentManager(requireContext())
        consent.gatherConsent(requireActivity()) { error ->
            if (error == null) AppLogger.sharedPreferences.edit().putBoolean(RecoveryUtils.CONSENT_KEY, true).apply()
            // A detached fragment has no activity, and then the ad load is skipped.
            val activity = activity ?: return@gatherConsent
            // Launched in the fragment's scope, so the emit is cancelled if the fragment is
            // destroyed first.
            lifecycleScope.launch { ResultCollector(activity, 4).emit(consent.canRequestAds()) }
        }
    }

    /** Starts the wait: at most the view model's timeout, at least the time the splash is shown. */
    fun initSplashTimer() {
        // The shorter of the two delays wins: a 5000 ms timeout waits 2000 ms, and a 1500 ms
        // timeout waits 1500 ms.
        handler.postDelayed(openNext, minOf(SPLASH_DURATION, viewModel.timeoutMillis))
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun openNextScreen() {
        // Stops a late run from navigating after the fragment has left its activity.
        if (!isAdded) return
        val prefs = AppLogger.sharedPreferences
        val destination = when {
            !prefs.getBoolean(ONBOARDING_SHOWN, false) -> {
                // The flag is written before navigating, so the onboarding opens only on the first
                // launch even if that launch is cut short.
                prefs.edit().putBoolean(ONBOARDING_SHOWN, true).apply()
                R.id.languageOnboarding
            }
            // The home screen opens only when storage permission is already granted; otherwise the
            // permission screen opens.
            RecoveryUtils.hasStoragePermission(requireContext()) -> R.id.fragment65
            else -> R.id.permFragment
        }
        AppLogger.log(this, "splash done, opening $destination")
        // Popping up to and including the splash keeps Back from returning to it.
        val options = NavOptions.Builder().setPopUpTo(R.id.splashScreen, true).build()
        // isAdded is checked again because the interstitial may end after the fragment was
        // removed.
        val navigate = AdResultCallback { if (isAdded) findNavController().navigate(destination, null, options) }
        // A loaded splash interstitial is shown first (MultiActionTask kind 3); the next screen
        // opens when it ends.
        if (AdState.interstitialAd != null) MultiActionTask(3, requireActivity(), navigate).run() else navigate.invoke("")
    }

    companion object {
        /**
         * The longest wait the timer uses, in milliseconds.
         */
        private const val SPLASH_DURATION = 2000L
        private const val ONBOARDING_SHOWN = "ONBOARDING_SHOWN"
    }
}
