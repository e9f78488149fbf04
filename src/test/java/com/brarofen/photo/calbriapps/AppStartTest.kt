/*
 * Checks where a launch lands: on the language screen with no saved preferences, on the permission
 * screen for a returning user without storage access, and on home for one with access.
 */
package com.brarofen.photo.calbriapps

import com.brarofen.photo.calbriapps.ui.langauge.onboard.LanguageOnboarding
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.brarofen.photo.calbriapps.ui.permission.PermissionScreen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstLaunchGoesFromSplashToLanguageOnboarding() {
        val activity = AppHarness.launch()
        val screen = AppHarness.currentFragment(activity)
        // The failure message names the fragment actually shown.
        assertTrue("on $screen", screen is LanguageOnboarding)
    }

    @Test
    fun laterLaunchWithoutStorageAccessOpensPermissionScreen() {
        // Set before launch, because start-up reads these preferences and the access state.
        AppHarness.returningUser(granted = false)
        val screen = AppHarness.currentFragment(AppHarness.launch())
        assertTrue("on $screen", screen is PermissionScreen)
    }

    @Test
    fun laterLaunchWithStorageAccessOpensHome() {
        AppHarness.returningUser(granted = true)
        val screen = AppHarness.currentFragment(AppHarness.launch())
        assertTrue("on $screen", screen is HomeFragment)
    }
}
