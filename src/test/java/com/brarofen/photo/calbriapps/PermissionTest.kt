/*
 * Robolectric tests of the storage permission flow for a returning user who has not yet granted
 * all-files access. openPermissionScreen builds MainActivity through an ActivityController so the
 * tests can pause, stop, restart and resume it, as when the user leaves for system settings and
 * comes back. AppHarness.returningUser is called again between pause and resume to change the
 * granted state that the screen rechecks. The tests follow the consent dialog, whose grant button
 * is enabled only while consent is ticked, the notification request that follows storage access,
 * and the final move to HomeFragment.
 */
package com.brarofen.photo.calbriapps

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.brarofen.photo.calbriapps.ui.permission.PermissionScreen
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    /**
     * Set only by openPermissionScreen, so every test must call that before reading activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so it always returns the controller's current instance.
     */
    private val activity get() = controller.get()

    @Before
    fun reset() {
        app.util.lastClickTime = 0L
        // These fields live on the RecoveryUtils object and outlive a test, so values set by one
        // test would otherwise carry into the next.
        RecoveryUtils.requestCount = 0
        RecoveryUtils.permissionDialogShown = false
    }

    /** A returning user without storage access lands on the permission screen. */
    private fun openPermissionScreen(): PermissionScreen {
        AppHarness.returningUser(granted = false)
        // This registers the harness storage folder as an external directory the app can see.
        ShadowEnvironment.addExternalDir(AppHarness.storage.path)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Startup's delayed work must run before the permission screen becomes the current
        // fragment.
        AppHarness.settle(4000)
        return AppHarness.currentFragment(activity) as PermissionScreen
    }

    private fun click(view: View) {
        view.performClick()
        AppHarness.settle(500)
    }

    /**
     * createdFromResId gives the drawable's resource id, so icons are compared by id rather than
     * by pixels.
     */
    private fun icon(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun consentThenAllFilesAccessLeadsHome() {
        val screen = openPermissionScreen()
        assertEquals(R.drawable.ic_info, icon(screen.binding.permissionIcon))

        click(screen.binding.button)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val grant = dialog.findViewById<Button>(R.id.dialogButton2)
        // The grant button stays disabled until consent is given. Tapping the whole consentSection
        // row counts the same as ticking the box.
        assertFalse(grant.isEnabled)
        click(dialog.findViewById(R.id.consentSection))
        assertTrue(grant.isEnabled)
        click(grant)
        assertFalse(dialog.isShowing)
        // nextStartedActivity takes the intent the activity started, so each started activity can
        // be read once.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).nextStartedActivity.action)

        // The user allows all-files access (notifications are allowed too) and comes back.
        controller.pause().stop()
        AppHarness.returningUser(granted = true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        controller.restart().resume()
        AppHarness.settle(1500)

        val home = AppHarness.currentFragment(activity)
        assertTrue("on $home", home is HomeFragment)
        // HomeFragment is reached with the fromPermissionScreen argument set to true.
        assertTrue(home!!.requireArguments().getBoolean("fromPermissionScreen"))
    }

    @Test
    fun deniedNotificationPermissionShowsItsDialogThenGoesHome() {
        val screen = openPermissionScreen()
        // Storage access granted in the system settings, notifications not yet.
        controller.pause()
        AppHarness.returningUser(granted = true)
        controller.resume()
        AppHarness.settle(500)
        // Once storage is granted, the resume makes the activity request POST_NOTIFICATIONS.
        // Robolectric records the request instead of showing a system prompt.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)

        // The test delivers the denial itself, reusing the recorded request code so the activity
        // matches it to its request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        AppHarness.settle(500)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog opens over the permission screen, and navigation waits for its dialogButton1.
        assertSame(screen, AppHarness.currentFragment(activity))

        click(dialog.findViewById(R.id.dialogButton1))
        assertFalse(dialog.isShowing)
        assertTrue(AppHarness.currentFragment(activity) is HomeFragment)
    }

    @Test
    fun consentBoxAndRowToggleTheGrantButtonAndTheDialogShowsOnce() {
        val screen = openPermissionScreen()
        click(screen.binding.button)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val grant = dialog.findViewById<Button>(R.id.dialogButton2)
        // The box and the row share one state: ticking the box enables grant, and tapping the row
        // then unticks it.
        click(dialog.findViewById(R.id.consentCheckBox))
        assertTrue(grant.isEnabled)
        click(dialog.findViewById(R.id.consentSection))
        assertFalse(grant.isEnabled)
        // With the box unticked the grant button does nothing.
        click(grant)
        assertTrue(dialog.isShowing)
        // A null result means no activity was started, so the disabled grant button neither closed
        // the dialog nor opened settings.
        assertNull(shadowOf(activity).nextStartedActivity)

        click(dialog.findViewById(R.id.dialogButton1))
        assertFalse(dialog.isShowing)
        // A second tap opens this app's settings page instead of the dialog.
        click(screen.binding.button)
        // The latest dialog is still the first one, so the second tap created no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings page is opened for this package through a package: data Uri.
        assertEquals("package:" + activity.packageName, settings.dataString)
    }
}
