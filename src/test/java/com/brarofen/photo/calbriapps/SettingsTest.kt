/*
 * Robolectric tests that drive the settings screen of MainActivity by tapping its rows and
 * checking where each one leads: navigation targets, dialogs, toasts and the intents handed to the
 * system. Before every test, openSettings resets the app-wide static flags the screen reads,
 * launches the activity through AppHarness and taps the home screen's settings icon, so screen()
 * already returns the settings fragment when a test body begins. tap() and destination() always
 * look at the fragment that is current when they are called. Launched intents are taken from
 * Robolectric's record of started activities, one per launch, in launch order.
 */
package com.brarofen.photo.calbriapps

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import androidx.navigation.fragment.NavHostFragment
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.brarofen.photo.calbriapps.ui.settings.SettingScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var activity: MainActivity

    @Before
    fun openSettings() {
        // lastClickTime is static and outlives a test, while the next test's looper clock starts
        // over, so a leftover value could make the click debounce ignore the first taps.
        app.util.lastClickTime = 0L
        // The rate-us test sets isRated to true; clearing it here keeps the priRate row shown for
        // the other tests, whatever order they run in.
        RecoveryUtils.isRated = false
        // The home screen's notification prompt has been answered before.
        RecoveryUtils.notificationDialogCount = 2
        // The settings-icon tap below depends on launch landing on the home screen.
        AppHarness.returningUser(granted = true)
        activity = AppHarness.launch()
        tap(R.id.settingsIcon)
        // The longer wait lets the navigation to settings finish before a test looks up its views.
        AppHarness.settle(1500)
    }

    /**
     * The non-null assertion fails the test right here if no fragment is current.
     */
    private fun screen() = AppHarness.currentFragment(activity)!!

    private fun tap(id: Int) {
        // The id is looked up in whichever fragment is current at this moment, so after a
        // navigation the same id is searched on the new screen.
        screen().requireView().findViewById<View>(id).performClick()
        // Advancing the main looper runs what the click posted, such as a navigation or a dialog,
        // before the caller checks the result.
        AppHarness.settle(500)
    }

    private fun destination() = NavHostFragment.findNavController(screen()).currentDestination?.id

    @Test
    fun rowsShowTheirDividersAndBackAndLanguageNavigate() {
        assertTrue(screen() is SettingScreen)
        val view = screen().requireView()
        for (id in listOf(R.id.materialDivider, R.id.materialDivider2, R.id.materialDivider4)) {
            assertEquals(View.VISIBLE, view.findViewById<View>(id).visibility)
        }
        // The toolbar_back view leads to the language screen rather than out of settings.
        tap(R.id.toolbar_back)
        assertEquals(R.id.languageScreen, destination())

        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(800)
        assertTrue(screen() is SettingScreen)
        tap(R.id.frame_layout)
        assertTrue(screen() is HomeFragment)

        // Opening settings again and pressing system back must end on home.
        tap(R.id.settingsIcon)
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(800)
        assertTrue(screen() is HomeFragment)
    }

    @Test
    fun rateUsWarnsOnNoStarsMailsOnFewAndOpensTheStoreOnFive() {
        // Each call taps the row again, so every rating gets a fresh dialog. The dialog is
        // returned so the caller can see whether it stayed open.
        fun rate(stars: Float): Dialog {
            tap(R.id.priRate)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<RatingBar>(R.id.ratingBar).rating = stars
            dialog.findViewById<Button>(R.id.submitRating).performClick()
            AppHarness.settle(500)
            return dialog
        }
        // Worked case: 0 stars keeps the dialog up and shows the rating_warning toast instead of
        // closing.
        val none = rate(0f)
        assertTrue(none.isShowing)
        assertEquals(activity.getString(R.string.rating_warning), ShadowToast.getTextOfLatestToast())
        none.findViewById<ImageView>(R.id.closeIcon).performClick()
        assertFalse(none.isShowing)
        AppHarness.settle(500)

        // 3 stars closes the dialog and sends a chooser wrapping a mailto SENDTO intent, without
        // marking the app rated.
        val few = rate(3f)
        assertFalse(few.isShowing)
        // nextStartedActivity removes the intent it returns, so later reads see only launches made
        // after this point.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload exists from API level 33, so this needs
        // Robolectric running at that level or higher.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:feedback@app.example?subject=Data%20Recovery%20Feedback"))
        assertFalse(RecoveryUtils.isRated)

        // 5 stars opens this package's store page and sets isRated.
        rate(5f)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", store.dataString)
        assertTrue(RecoveryUtils.isRated)

        // Once rated, the row is hidden when the screen comes back.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(800)
        tap(R.id.settingsIcon)
        AppHarness.settle(800)
        assertEquals(View.GONE, screen().requireView().findViewById<View>(R.id.priRate).visibility)
    }

    @Test
    fun privacyPolicyDialogOpensThePageAndShareSendsTheStoreLink() {
        tap(R.id.myfiles)
        val declined = ShadowDialog.getLatestDialog()
        // Declining closes the dialog and launches nothing, as the null read from the
        // started-activity record shows.
        declined.findViewById<Button>(R.id.btnNo).performClick()
        assertFalse(declined.isShowing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        AppHarness.settle(500)

        tap(R.id.myfiles)
        val accepted = ShadowDialog.getLatestDialog()
        // A second tap builds a new dialog rather than reshowing the dismissed one.
        assertNotSame(declined, accepted)
        accepted.findViewById<Button>(R.id.privacyYes).performClick()
        assertFalse(accepted.isShowing)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://privacy.example/home", page.dataString)
        AppHarness.settle(500)

        // youtubersLayout shares plain text through a chooser. Its subject is share_message and
        // its text ends with the store link.
        tap(R.id.youtubersLayout)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(activity.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!
            .endsWith("https://play.google.com/store/apps/details?id=${activity.packageName}"))
    }

    @Test
    fun exitRowAsksAndStayKeepsTheApp() {
        tap(R.id.moreprogram)
        // The exit dialog is read from the fragment's dialog field, and the non-null assertion
        // fails the test if the row set none.
        val dialog = (screen() as SettingScreen).dialog!!
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.dialog_exit_message),
            dialog.findViewById<android.widget.TextView>(R.id.dialogMessage).text.toString())
        // "Stay" only closes the dialog (the other button ends the process).
        dialog.findViewById<Button>(R.id.btnYes).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(screen() is SettingScreen)
    }
}
