/*
 * Robolectric tests of the home screen: where each card navigates and how it colours the status
 * bar, the exit dialog, the storage-access request when access is withdrawn, the notification
 * prompt and rationale, and the in-app update check. Each test starts as a returning user. reset
 * clears the recovery, prompt and update flags that steer home, and flagBack restores
 * isCustomUpdate afterwards.
 */
package com.brarofen.photo.calbriapps

import android.app.AppOpsManager
import android.app.Dialog
import android.content.Intent
import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import config.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Recovered flags false send each recovery card to a new scan rather than to its results;
     * notificationDialogCount 0 is the state in which the prompt test sees its dialog.
     */
    @Before
    fun reset() {
        app.util.lastClickTime = 0L
        RecoveryUtils.imagesRecovered = false
        RecoveryUtils.videosRecovered = false
        RecoveryUtils.audiosRecovered = false
        RecoveryUtils.filesRecovered = false
        RecoveryUtils.notificationDialogCount = 0
        RecoveryUtils.permissionPromptShown = false
        AdConfig.isCustomUpdate = false
    }

    @After
    fun flagBack() {
        AdConfig.isCustomUpdate = false
    }

    /**
     * Gives pending work half a second, then casts; a ClassCastException means home is not the
     * current screen.
     */
    private fun home(activity: MainActivity): HomeFragment {
        AppHarness.settle(500)
        return AppHarness.currentFragment(activity) as HomeFragment
    }

    /**
     * Each click is followed by 600 ms of looper time, so navigation and started activities are in
     * place before the checks.
     */
    private fun click(activity: MainActivity, id: Int) {
        home(activity).requireView().findViewById<android.view.View>(id).performClick()
        AppHarness.settle(600)
    }

    @Test
    fun eachCardOpensTheScreenItNames() {
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        val nav = NavHostFragment.findNavController(home(activity))
        // Home colours the status bar while it is shown.
        assertEquals(activity.getColor(0x7f060035), activity.window.statusBarColor)
        // Each entry gives the card id, the destination it must reach and the screenName argument
        // it must pass, which is null where none is passed.
        val cards = listOf(
            Triple(R.id.imagesRecovery, R.id.scanningProgress, "fromImagesRecovery"),
            Triple(R.id.videosRecovery, R.id.scanningProgress, "fromVideosRecovery"),
            Triple(R.id.audiosCard, R.id.scanningProgress, "fromAudiosRecovery"),
            Triple(R.id.filesCard, R.id.scanningProgress, "fromFilesRecovery"),
            Triple(R.id.recoveredCard, R.id.recoveredData, null),
            Triple(R.id.duplicateShimmer, R.id.fragment61, null),
            Triple(R.id.settingsIcon, R.id.fragment_home_settings_Button_privacyPolicy, null),
        )
        for ((card, destination, screenName) in cards) {
            click(activity, card)
            assertEquals("card ${activity.resources.getResourceEntryName(card)}", destination, nav.currentDestination?.id)
            assertEquals(screenName, nav.currentBackStackEntry?.arguments?.getString("screenName"))
            // Every destination except the scan must switch the status bar to the second colour;
            // the scan is not checked.
            if (destination != R.id.scanningProgress) {
                assertEquals(activity.getColor(0x7f060326), activity.window.statusBarColor)
            }
            // Pops back to fragment65, home's destination, which stays on the stack because
            // inclusive is false.
            nav.popBackStack(R.id.fragment65, false)
        }
        // A type already scanned opens its results instead.
        RecoveryUtils.imagesRecovered = true
        click(activity, R.id.imagesRecovery)
        // The same card and screenName, but the results destination instead of the scan.
        assertEquals(R.id.recoveryResultMain, nav.currentDestination?.id)
        assertEquals("fromImagesRecovery", nav.currentBackStackEntry?.arguments?.getString("screenName"))
    }

    @Test
    fun backShowsTheExitDialogWhoseButtonsStayOrClose() {
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        home(activity)
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(200)
        // Read from home after back is pressed: dialogButton1 keeps the app open, and
        // dialogButton2 finishes the activity.
        val dialog = home(activity).exitDialog!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.dialogButton1).performClick()
        AppHarness.settle(500)
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertTrue(AppHarness.currentFragment(activity) is HomeFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(200)
        // Pressing back again shows a dialog again after the first one was dismissed.
        val again = home(activity).exitDialog!!
        assertTrue(again.isShowing)
        again.findViewById<Button>(R.id.dialogButton2).performClick()
        assertFalse(again.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutStorageAccessEachGuardedCardAsksForIt() {
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        val nav = NavHostFragment.findNavController(home(activity))
        // Access withdrawn while the app runs (all-files access is app-op 92).
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(92, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        // Runtime permissions stay granted and only the app-op is withdrawn; each of these cards
        // must notice that.
        for (card in listOf(R.id.imagesRecovery, R.id.recoveredCard, R.id.duplicateShimmer)) {
            click(activity, card)
            // nextStartedActivity removes the intent it returns, so each card is checked against
            // its own request.
            val request = shadowOf(activity).nextStartedActivity
            assertNotNull(request)
            assertTrue(request.action, request.action == "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION" ||
                request.action == "android.settings.APPLICATION_DETAILS_SETTINGS")
            assertEquals("package:${app.packageName}", request.dataString)
            // The request is made from home without leaving it.
            assertEquals(R.id.fragment65, nav.currentDestination?.id)
        }
    }

    @Test
    fun notificationPromptOpensTheAppsNotificationSettingsAndIsNotRepeated() {
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        home(activity)
        // With notificationDialogCount at 0, the latest dialog after home opens is the
        // notification prompt.
        val prompt: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        prompt.findViewById<Button>(R.id.dialogButton2).performClick()
        val settings: Intent = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        // The package goes in Settings.EXTRA_APP_PACKAGE.
        assertEquals(activity.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
        assertFalse(prompt.isShowing)

        // Back on home later (here: from the settings screen), the prompt is not shown again.
        AppHarness.settle(500)
        click(activity, R.id.settingsIcon)
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(800)
        assertTrue(AppHarness.currentFragment(activity) is HomeFragment)
        // The same latest dialog shows that no new prompt was created on the return, and no exit
        // dialog exists.
        assertEquals(prompt, ShadowDialog.getLatestDialog())
        assertNull(home(activity).exitDialog)
    }

    @Test
    fun notificationRationaleAsksForThePermissionAndADenialOffersTheSettings() {
        AppHarness.returningUser(granted = true)
        val app = RuntimeEnvironment.getApplication()
        // With a rationale due, home first shows the rationale dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(NOTIFICATIONS, true)
        val activity = AppHarness.launch()
        home(activity)
        val rationale = ShadowDialog.getLatestDialog()
        rationale.findViewById<Button>(R.id.btnConfirm).performClick()
        assertFalse(rationale.isShowing)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(NOTIFICATIONS), request.requestedPermissions.toList())

        // -1 is PackageManager.PERMISSION_DENIED; the denial must bring up a new dialog that has
        // dialogButton2.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(NOTIFICATIONS), intArrayOf(-1))
        AppHarness.settle(300)
        val prompt = ShadowDialog.getLatestDialog()
        assertNotSame(rationale, prompt)
        assertTrue(prompt.isShowing)
        assertNotNull(prompt.findViewById<Button>(R.id.dialogButton2))
    }

    @Test
    fun updateCheckFailsWithoutTheStoreAndRunsOncePerProcessUnlessCustom() {
        // The same count AdsTest sets; this test only looks at update-check log lines.
        RecoveryUtils.notificationDialogCount = 2
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        // Counts home's update-check failures by their log lines under the HomeFragment tag.
        fun failures() = ShadowLog.getLogsForTag("HomeFragment")
            .count { it.msg.startsWith("forceUpdatedebug: addOnFailureListener") }
        fun revisitHome() {
            click(activity, R.id.settingsIcon)
            activity.onBackPressedDispatcher.onBackPressed()
            AppHarness.settle(1000)
            assertTrue(AppHarness.currentFragment(activity) is HomeFragment)
        }
        // The first home visit runs the check once; a second visit in the same process does not
        // run it again.
        assertTrue(AppHarness.await { failures() == 1 })
        revisitHome()
        assertEquals(1, failures())

        // With isCustomUpdate true, each home visit checks again, and the failure still leaves the
        // app running.
        AdConfig.isCustomUpdate = true
        revisitHome()
        assertTrue(AppHarness.await { failures() == 2 })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anAvailableUpdateStartsTheImmediateFlow() {
        RecoveryUtils.notificationDialogCount = 2
        AppHarness.returningUser(granted = true)
        val home = home(AppHarness.launch())
        // setUpdateAvailable on Play Core's FakeAppUpdateManager takes the available version code.
        val store = FakeAppUpdateManager(home.requireContext())
        store.setUpdateAvailable(2)
        // Replaces the private appUpdateManager field by reflection; renaming that field makes
        // this throw NoSuchFieldException.
        HomeFragment::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }.set(home, store)
        home.checkForAppUpdate()
        AppHarness.settle(500)
        // With an update available, checkForAppUpdate must start the immediate flow.
        assertTrue(store.isImmediateFlowVisible)
    }

    private companion object {
        /**
         * The value of Manifest.permission.POST_NOTIFICATIONS, written as a string.
         */
        const val NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
    }
}
