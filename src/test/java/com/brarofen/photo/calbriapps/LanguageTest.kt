/*
 * Robolectric tests that drive the language choice through the real screens: first-launch
 * onboarding, the settings language list and the system-locale default. Each test launches
 * MainActivity through AppHarness, taps rows and buttons, and lets posted work run with
 * AppHarness.settle. It then checks three things together: the code stored under "LANG" in the
 * app's preferences, the locale of the activity's configuration, and text the visible screen
 * renders in that language. Applying a new language recreates the activity, so the tests reach the
 * new instance through MainActivity.instance instead of the one they launched.
 */
package com.brarofen.photo.calbriapps

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.langauge.onboard.LanguageOnboarding
import com.brarofen.photo.calbriapps.ui.langauge.settings.LanguageScreen
import com.brarofen.photo.calbriapps.ui.permission.PermissionScreen
import com.brarofen.photo.calbriapps.ui.settings.SettingScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    /**
     * A getter rather than a stored value, so each read asks the current test's application. Mode
     * 0 is MODE_PRIVATE. The name must match the file the app writes to character for character,
     * or every read returns null.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("DataRecovery ", 0)

    /**
     * Without this, a test's first tap could fall inside the debounce window left by an earlier
     * test and be ignored.
     */
    @Before
    fun reset() {
        // Debounced clicks share one timestamp that outlives a test's clock.
        app.util.lastClickTime = 0L
    }

    /** Taps the row of [code] in a language list, as a user would. */
    private fun pick(list: RecyclerView, code: String) {
        // show scrolls the row in first, because findViewHolderForAdapterPosition returns null for
        // rows that are not laid out and the !! would throw. settle(500) lets the click's posted
        // work run before the caller acts.
        list.findViewHolderForAdapterPosition(show(list, code))!!.itemView.performClick()
        AppHarness.settle(500)
    }

    private fun show(list: RecyclerView, code: String): Int {
        // Rows are located by their index in RecoveryUtils.languages, so this relies on the
        // adapter keeping that order. A code that is not listed gives -1, and the lookup in the
        // callers then fails, so callers must pass a listed code.
        val position = RecoveryUtils.languages.indexOfFirst { it.languageCode == code }
        list.scrollToPosition(position)
        // The pause gives the list a layout pass, so a holder exists at the returned position.
        AppHarness.settle(200)
        return position
    }

    private fun isMarked(list: RecyclerView, code: String): Boolean {
        val row = list.findViewHolderForAdapterPosition(show(list, code))!!.itemView
        // Only VISIBLE counts as marked: an INVISIBLE or GONE check view both read as unmarked.
        return row.findViewById<View>(R.id.languageCheck).visibility == View.VISIBLE
    }

    /** Whether a shown text view of the activity reads [text]. */
    private fun shows(activity: Activity, text: String): Boolean {
        // This is a depth-first walk from the decor view. isShown is tested first, so a hidden
        // subtree is skipped even if it holds matching text. A match needs the whole string to be
        // equal, so partial or differently cased text does not count.
        fun find(view: View): Boolean = view.isShown && when (view) {
            is TextView -> view.text.toString() == text
            is ViewGroup -> (0 until view.childCount).any { find(view.getChildAt(it)) }
            else -> false
        }
        return find(activity.window.decorView)
    }

    @Test
    fun firstLaunchPickedLanguageIsSavedAndAppliedAfterTheTick() {
        // Empty preferences make this a first launch, which opens LanguageOnboarding.
        val activity = AppHarness.launch()
        val onboarding = AppHarness.currentFragment(activity) as LanguageOnboarding
        assertTrue(onboarding.binding.shimmerRecyclerView.isShown)
        // A shimmer placeholder shows first. After 3500 ms the real list and the tick button have
        // replaced it.
        AppHarness.settle(3500)
        assertTrue(onboarding.binding.languagesRv.isShown && onboarding.binding.langTick.isShown)
        // Back is swallowed on this screen.
        activity.onBackPressedDispatcher.onBackPressed()
        // The same fragment instance proves that back neither popped the screen nor finished the
        // activity.
        assertSame(onboarding, AppHarness.currentFragment(activity))

        pick(onboarding.binding.languagesRv, "fr")
        onboarding.binding.langTick.performClick()
        // The tick confirms the pick. The 1500 ms cover saving, recreation and the following
        // navigation.
        AppHarness.settle(1500)

        val recreated = MainActivity.instance!!
        // A different instance proves that the activity was recreated to apply the locale.
        assertNotSame(activity, recreated)
        assertEquals("fr", prefs.getString("LANG", null))
        assertEquals("fr", recreated.resources.configuration.locales[0].language)
        assertTrue(AppHarness.currentFragment(recreated) is PermissionScreen)
        // After the language is applied, onboarding moves on to the permission screen, whose
        // heading is checked in French.
        assertTrue(shows(recreated, "Accès au stockage"))
    }

    @Test
    fun settingsLanguageScreenMarksSavedLanguageAndAppliesANewOne() {
        // A returning user with storage access skips onboarding and the permission screen.
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        // The destination with this id shows SettingScreen, as the cast below requires. layout4 on
        // it opens LanguageScreen.
        AppHarness.currentFragment(activity)!!.findNavController().navigate(R.id.convertToImageFragment)
        AppHarness.settle(500)
        (AppHarness.currentFragment(activity) as SettingScreen).binding.layout4.performClick()
        AppHarness.settle(500)
        val screen = AppHarness.currentFragment(activity) as LanguageScreen
        // returningUser leaves "en" as the saved language, as the third test also checks, so that
        // row is marked on entry.
        assertTrue(isMarked(screen.binding.recyclerView, "en"))

        pick(screen.binding.recyclerView, "de")
        // On LanguageScreen, layout1 saves the picked row and layout goes back without saving.
        screen.binding.layout1.performClick()
        AppHarness.settle(1500)

        val recreated = MainActivity.instance!!
        assertNotSame(activity, recreated)
        assertEquals("de", prefs.getString("LANG", null))
        assertEquals("de", recreated.resources.configuration.locales[0].language)
        // After recreation the app stays on LanguageScreen, which now reads in German and marks
        // only the new pick.
        val shown = AppHarness.currentFragment(recreated) as LanguageScreen
        assertTrue(shows(recreated, "Sprachen"))
        assertTrue(isMarked(shown.binding.recyclerView, "de"))
        assertFalse(isMarked(shown.binding.recyclerView, "en"))
    }

    @Test
    fun settingsBackAndSaveWithoutAPickKeepTheLanguage() {
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        AppHarness.currentFragment(activity)!!.findNavController().navigate(R.id.convertToImageFragment)
        AppHarness.settle(500)
        val settings = AppHarness.currentFragment(activity) as SettingScreen
        settings.binding.layout4.performClick()
        AppHarness.settle(500)
        (AppHarness.currentFragment(activity) as LanguageScreen).binding.layout.performClick()
        AppHarness.settle(500)
        assertTrue(AppHarness.currentFragment(activity) is SettingScreen)

        (AppHarness.currentFragment(activity) as SettingScreen).binding.layout4.performClick()
        AppHarness.settle(500)
        (AppHarness.currentFragment(activity) as LanguageScreen).binding.layout1.performClick()
        AppHarness.settle(500)
        assertTrue(AppHarness.currentFragment(activity) is SettingScreen)
        assertSame(activity, MainActivity.instance)
        assertEquals("en", prefs.getString("LANG", null))
    }

    @Test
    @Config(qualifiers = "fr")
    fun firstLaunchTakesTheSystemLanguageOnlyWhenItIsListed() {
        val activity = AppHarness.launch()
        // With nothing saved yet, the first launch adopts the system language because French is in
        // the list, and it also stores it.
        assertEquals("fr", prefs.getString("LANG", null))
        assertEquals("fr", activity.resources.configuration.locales[0].language)
        assertTrue(shows(activity, "Choisir la langue"))

        // Spanish is not in the list: the app shows in English and nothing is saved.
        activity.finish()
        // commit writes synchronously, so the cleared preferences make the next launch a first
        // launch again.
        prefs.edit().clear().commit()
        // This changes the system locale only for launches that follow.
        RuntimeEnvironment.setQualifiers("es")
        val spanish = AppHarness.launch()
        assertEquals(null, prefs.getString("LANG", null))
        assertEquals("en", spanish.resources.configuration.locales[0].language)
        assertTrue(shows(spanish, "Choose language"))
    }
}
