/*
 * Robolectric tests of the app's ad placements: the splash interstitial after consent, the native
 * ads on the language and home screens, the refresh of a recovery scan's ad, and the app-open ad
 * on return to the app. Ad helpers and config flags are reset before each test and restored after
 * it, so one test's cached ads or switched-off flags never steer the next. Only tests that call
 * online() see a network.
 */
package com.brarofen.photo.calbriapps

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.AdFullScreenCallback
import app.ads.AppOpenAdManager
import app.consent.ConsentManager
import app.nativead.NativeAdHelper
import app.nativead.RecoverAdHelper
import app.splash.ads.AdState
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.brarofen.photo.calbriapps.ui.langauge.onboard.LanguageOnboarding
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import config.AdConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import app.util.AppHelpers

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Clears every cached ad, every load and failure time and every showing flag, so an earlier
     * test's backoff or cached ad cannot decide this one. notificationDialogCount is set to 2, the
     * value HomeTest also sets for tests that do not check its notification prompt.
     */
    @Before
    fun freshAds() {
        NativeAdHelper.largeAd = null
        NativeAdHelper.smallAd = null
        NativeAdHelper.loading = false
        NativeAdHelper.failCount = 0
        NativeAdHelper.lastFailTime = 0
        NativeAdHelper.lastLoadTime = 0
        AppOpenAdManager.lastDismissTime = 0
        AppOpenAdManager.isAdShowing = false
        AdState.isAdShowing = false
        AdState.interstitialAd = null
        AdState.lastShownTime = 0
        RecoveryUtils.notificationDialogCount = 2
    }

    /**
     * Tests switch these flags off partway through; restoring them keeps later tests from starting
     * with native ads disabled.
     */
    @After
    fun flagsBack() {
        AdConfig.nativeEnabled = true
        AdConfig.nativeAdsEnabled = true
    }

    /** The device has a network with internet access (what AppHelpers.isNetworkAvailable asks). */
    private fun online() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are tied to the network that is active now, so this must run before the
        // launch that should see the device online.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    private fun adSlot(screen: View, include: Int): View = screen.findViewById(include)

    /**
     * Null when adFrame is empty or its first child is not a NativeAdView.
     */
    private fun shownHeadline(slot: View): String? =
        (slot.findViewById<FrameLayout>(R.id.adFrame).getChildAt(0) as? NativeAdView)
            ?.findViewById<TextView>(R.id.ad_headline)?.text?.toString()

    /**
     * The first launch is offline and must show no interstitial; a second launch, online, must
     * show one and leave nothing cached or showing.
     */
    @Test
    fun splashGathersConsentThenShowsItsInterstitialWhenOnlineBeforeOpeningTheNextScreen() {
        // The preference file name keeps its trailing space and must match AppHarness's name
        // exactly, or a different file is read.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DataRecovery ", 0)
        AppHarness.returningUser(granted = true)
        // Even offline, the user reaches home with consent stored and ads allowed; lastShownTime
        // stays 0 below.
        assertTrue(AppHarness.currentFragment(AppHarness.launch()) is HomeFragment)
        assertTrue(prefs.getBoolean(RecoveryUtils.CONSENT_KEY, false))
        assertTrue(ConsentManager(RuntimeEnvironment.getApplication()).canRequestAds())
        // Offline no interstitial is requested.
        assertEquals(0L, AdState.lastShownTime)

        online()
        assertTrue(AppHarness.currentFragment(AppHarness.launch()) is HomeFragment)
        assertTrue("the splash interstitial was shown", AdState.lastShownTime > 0)
        assertNull(AdState.interstitialAd)
        assertFalse(AdState.isAdShowing)
    }

    /**
     * With no saved preferences a launch lands on the language screen, whose include slot shows a
     * small ad; with nativeEnabled off the slot hides and no ad loads.
     */
    @Test
    fun languageScreenSmallAdFillsOrHidesAsTheFlagSays() {
        val screen = AppHarness.currentFragment(AppHarness.launch()) as LanguageOnboarding
        assertEquals("Test ad", shownHeadline(adSlot(screen.requireView(), R.id.include)))
        assertNotNull(NativeAdHelper.smallAd)

        AdConfig.nativeEnabled = false
        NativeAdHelper.smallAd = null
        // Cleared with commit, which writes synchronously, so the next launch again starts with no
        // saved preferences and opens the language screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("DataRecovery ", 0).edit().clear().commit()
        val off = AppHarness.currentFragment(AppHarness.launch()) as LanguageOnboarding
        assertEquals(View.GONE, adSlot(off.requireView(), R.id.include).visibility)
        assertNull(NativeAdHelper.smallAd)
    }

    /**
     * Covers home's large ad when offline, online, backed off after failures and disabled by
     * nativeAdsEnabled; only online without backoff fills it.
     */
    @Test
    fun homeLargeAdFillsOnlineAndHidesOfflineDisabledOrAfterRepeatedFailures() {
        AppHarness.returningUser(granted = true)
        val offline = AppHarness.currentFragment(AppHarness.launch()) as HomeFragment
        assertEquals(View.GONE, adSlot(offline.requireView(), R.id.nativeAdInclude).findViewById<View>(R.id.adContainer).visibility)

        online()
        val home = AppHarness.currentFragment(AppHarness.launch()) as HomeFragment
        val slot = adSlot(home.requireView(), R.id.nativeAdInclude)
        assertEquals("Test ad", shownHeadline(slot))
        assertEquals(View.GONE, slot.findViewById<View>(R.id.loadingAd).visibility)

        // Too many recent failures: no request, the ad block hides.
        NativeAdHelper.largeAd = null
        // failCount at the maximum with lastFailTime set to now puts this launch inside the
        // failure backoff, so no request is made.
        NativeAdHelper.failCount = AdConfig.maxFailCount
        NativeAdHelper.lastFailTime = System.currentTimeMillis()
        val backedOff = AppHarness.currentFragment(AppHarness.launch()) as HomeFragment
        assertEquals(View.GONE, adSlot(backedOff.requireView(), R.id.nativeAdInclude).findViewById<View>(R.id.adContainer).visibility)
        assertNull(NativeAdHelper.largeAd)

        // Failures are reset, so only nativeAdsEnabled being false can explain the hidden block.
        NativeAdHelper.failCount = 0
        AdConfig.nativeAdsEnabled = false
        val disabled = AppHarness.currentFragment(AppHarness.launch()) as HomeFragment
        assertEquals(View.GONE, adSlot(disabled.requireView(), R.id.nativeAdInclude).findViewById<View>(R.id.adContainer).visibility)
        assertNull(NativeAdHelper.largeAd)
    }

    /**
     * A cached scanning ad older than its timeout must be replaced once an images scan starts from
     * home.
     */
    @Test
    fun scanningScreenAsksForANewAdWhenItsCachedOneHasExpired() {
        AppHarness.returningUser(granted = true)
        online()
        // imagesRecovered false sends the images path to a new scan rather than to its results, as
        // HomeTest checks.
        RecoveryUtils.imagesRecovered = false
        RecoverAdHelper.isLoading = false
        val expired = NativeAd("expired")
        RecoverAdHelper.photoAudioAd = expired
        // The load time is one second past the timeout: with a 60-second timeout it lies 61 000 ms
        // before now.
        RecoverAdHelper.photoAudioLoadTime = System.currentTimeMillis() - (AdConfig.photoAudioTimeoutSeconds + 1) * 1000L
        (AppHarness.currentFragment(AppHarness.launch()) as HomeFragment).navigateWithScreenName("fromImagesRecovery")
        // An identity check: a new ad object, not the expired one, must be cached within await's
        // ten seconds.
        assertTrue(AppHarness.await { RecoverAdHelper.photoAudioAd.let { it != null && it !== expired } })
    }

    /**
     * The first return to the app only fetches the app-open ad, the next return shows it, and a
     * return soon after its dismissal shows none.
     */
    @Test
    fun returningToTheAppShowsTheAppOpenAdOncePerItsRules() {
        AppHarness.returningUser(granted = true)
        online()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppHarness.settle(4000)
        // Robolectric does not start the manifest's process-lifecycle initializer, so the process
        // lifecycle is moved here as Android moves it with the app's only activity.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Starting from CREATED lets ON_RESUME move the registry up through STARTED, dispatching
        // ON_START and then ON_RESUME to its observers.
        process.currentState = Lifecycle.State.CREATED
        // Each move settles the looper for a second, so work posted by the move runs before the
        // next step or assertion.
        fun leave() {
            controller.pause().stop()
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            AppHarness.settle(1000)
        }
        fun comeBack() {
            controller.start().resume()
            process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            AppHarness.settle(1000)
        }
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        AppHarness.settle(1000)
        // The first start only fetched an ad: nothing was shown.
        assertEquals(0L, AppOpenAdManager.lastDismissTime)

        leave()
        comeBack()
        // The dismissal time of this show, kept to check that the next return leaves it unchanged.
        val shownAt = AppOpenAdManager.lastDismissTime
        assertTrue("the app-open ad was shown and dismissed", shownAt > 0)
        assertFalse(AdState.isAdShowing)

        // Back again within ten seconds of its dismissal: no second ad.
        leave()
        comeBack()
        // An unchanged dismissal time means no ad was shown and dismissed on this return.
        assertEquals(shownAt, AppOpenAdManager.lastDismissTime)
    }

    @Test
    fun anAppOpenAdThatFailsToShowIsDroppedSoTheNextStartFetchesAFreshOne() {
        // Even without online(), the fetch yields an ad within 100 ms of looper time; a failed
        // show must then clear it so the next start fetches a fresh one.
        val manager = AppOpenAdManager(RuntimeEnvironment.getApplication() as MyApplication)
        manager.fetchAd()
        AppHarness.settle(100)
        assertNotNull(manager.appOpenAd)
        AdFullScreenCallback(manager, 0).onAdFailedToShowFullScreenContent(AdError(0, "Internal error"))
        assertNull(manager.appOpenAd)
    }
}
