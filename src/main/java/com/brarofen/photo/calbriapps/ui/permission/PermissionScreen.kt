/*
 * Walks the user through storage and notification access, then moves on to the dashboard. onResume
 * reads the current grants, sets a check or info icon for each, and decides whether to move on.
 * Below API 33, a delayed PermissionDelayedTask runs once both are in place. On API 33+,
 * continueAfterGrant either asks for POST_NOTIFICATIONS or calls openNextScreen.
 * RecoveryUtils.requestCount counts notification requests: a request is made only while it is 0,
 * and at 2 or more onResume navigates at once. Results come back through two launchers into
 * PermissionResultHandler with indices 0 and 1.
 */
package com.brarofen.photo.calbriapps.ui.permission

import app.recovered.viewpager.BackPressedCallback
import app.util.RecoveryUtils
import logging.AppLogger
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import com.brarofen.photo.calbriapps.R
import app.permission.PermissionDelayedTask
import app.permission.PermissionDialogLauncher
import app.permission.PermissionResultHandler
import bindings.FragmentPermissionBinding
import androidx.viewbinding.ViewBindings

class PermissionScreen : Fragment() {
    lateinit var binding: FragmentPermissionBinding

    lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Registered as a field initializer, so it exists before onCreate;
     * requestNotificationPermission launches it with POST_NOTIFICATIONS, and its single boolean
     * result goes to PermissionResultHandler index 0.
     */
    val notificationLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultHandler(this, 0)::onActivityResult)
    lateinit var backPressedCallback: BackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.fade_slide)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses container only for the root's layout params; attachToRoot is false because the
        // fragment manager adds the returned view itself.
        val view = inflater.inflate(R.layout.fragment_permission, container, false)
        // Looks up each required view; the id last tried names the one that is missing.
        var missingId = R.id.allowButton
        val button = ViewBindings.findChildViewById(view, R.id.allowButton) as Button?
        if (button != null) {
            missingId = R.id.storageImage
            val imageView = ViewBindings.findChildViewById(view, R.id.storageImage) as ImageView?
            if (imageView != null) {
                missingId = R.id.closeIcon
                // closeIcon, the header image, title, subtitle, both labels, dialogImage,
                // notificationImage and storageRow only have to exist. The binding keeps eight
                // views, counting the root.
                if (ViewBindings.findChildViewById(view, R.id.closeIcon) as ImageView? != null) {
                    missingId = R.id.notificationStatusIcon
                    val notificationView = ViewBindings.findChildViewById<View>(view, R.id.notificationStatusIcon)
                    if (notificationView != null) {
                        missingId = R.id.storageStatusView
                        val statusView = ViewBindings.findChildViewById<View>(view, R.id.storageStatusView)
                        if (statusView != null) {
                            missingId = R.id.permHeaderImage
                            if (ViewBindings.findChildViewById(view, R.id.permHeaderImage) as ImageView? != null) {
                                missingId = R.id.permTitle
                                if (ViewBindings.findChildViewById(view, R.id.permTitle) as TextView? != null) {
                                    missingId = R.id.permSubtitle
                                    if (ViewBindings.findChildViewById(view, R.id.permSubtitle) as TextView? != null) {
                                        missingId = R.id.storageLabel
                                        if (ViewBindings.findChildViewById(view, R.id.storageLabel) as TextView? != null) {
                                            missingId = R.id.notificationLabel
                                            if (ViewBindings.findChildViewById(view, R.id.notificationLabel) as TextView? != null) {
                                                missingId = R.id.dialogImage
                                                if (ViewBindings.findChildViewById(view, R.id.dialogImage) as ImageView? != null) {
                                                    missingId = R.id.notificationImage
                                                    if (ViewBindings.findChildViewById(view, R.id.notificationImage) as ImageView? != null) {
                                                        missingId = R.id.notificationRow
                                                        val layout = ViewBindings.findChildViewById(view, R.id.notificationRow) as ConstraintLayout?
                                                        if (layout != null) {
                                                            missingId = R.id.permProgressBar
                                                            val progressBar = ViewBindings.findChildViewById(view, R.id.permProgressBar) as ProgressBar?
                                                            if (progressBar != null) {
                                                                missingId = R.id.storageStatusIcon
                                                                val permissionIcon = ViewBindings.findChildViewById(view, R.id.storageStatusIcon) as ImageView?
                                                                if (permissionIcon != null) {
                                                                    missingId = R.id.storageRow
                                                                    if (ViewBindings.findChildViewById(view, R.id.storageRow) as ConstraintLayout? != null) {
                                                                        val root = view as ConstraintLayout
                                                                        binding = FragmentPermissionBinding(root, button, imageView, notificationView,
                                                                            statusView, layout, progressBar, permissionIcon)
                                                                        return root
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
        // Reached only when a lookup returned null; getResourceName gives the full
        // package:type/entry name of the id last stored in missingId.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }


    override fun onPause() {

        AppLogger.log(this, "onpauseof_permscreen")
        // The callback stops handling back presses while the screen is not resumed; onResume
        // registers a fresh one.
        if (this::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }

    override fun onResume() {
        AppLogger.log(this, "onResumeof_permscreen")
        super.onResume()


        activity?.let {
            // Below API 33 there is no runtime notification permission, so the app's notification
            // setting is read instead. With both in place, the allow button is hidden, the
            // progress bar is shown, and PermissionDelayedTask index 0 runs on the main thread
            // after 500 ms.
            if (Build.VERSION.SDK_INT < 33) {
                if (RecoveryUtils.hasStoragePermission(it)) {
                    if (NotificationManagerCompat.from(it).areNotificationsEnabled()) {
                        AppHelpers.makeInvisible(binding.button)
                        AppHelpers.show(binding.progressBar)
                        Handler(Looper.getMainLooper()).postDelayed(PermissionDelayedTask(this, 0), 500)
                    }
                }
            } else if (RecoveryUtils.hasStoragePermission(it) && RecoveryUtils.requestCount == 0) {
                // API 33 and up: once storage access is held, the notification permission is asked
                // for next (or the screen moves on when it is already granted).
                continueAfterGrant()
            }
        }

        activity?.let {
            // Refreshed on every resume, so a grant made in system settings or in the dialog shows
            // when the user comes back.
            if (RecoveryUtils.hasStoragePermission(it)) {
                binding.permissionIcon.setImageResource(R.drawable.ic_check)
            } else {
                binding.permissionIcon.setImageResource(R.drawable.ic_info)
            }



            // On API 33+ the icon follows the POST_NOTIFICATIONS grant. Below 33 it follows
            // whether notifications are enabled for the app, and the notification row is made
            // visible when they are off.
            if (Build.VERSION.SDK_INT >= 33) {
                val hasPermission =  (Build.VERSION.SDK_INT < 33 ||ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                if (!hasPermission) {
                    binding.notificationIcon.setImageResource(R.drawable.ic_info)
                } else {
                    AppLogger.log( this, "noti_debug000")
                    binding.notificationIcon.setImageResource(R.drawable.ic_check)
                }
            } else {
                if (!NotificationManagerCompat.from(it).areNotificationsEnabled()) {
                    AppHelpers.show(binding.layout)
                    binding.notificationIcon.setImageResource(R.drawable.ic_info)
                } else {
                    binding.notificationIcon.setImageResource(R.drawable.ic_check)
                }
            }
        }
        // Example: on API 34 with storage granted and the count at 0, continueAfterGrant raises
        // the count to 1 and shows the system dialog. On return, onResume sees 1, so neither the
        // request nor this jump happens. Reaching 2 takes another requestNotificationPermission
        // call, which continueAfterGrant will not make once the count is 1.
        if (RecoveryUtils.requestCount >= 2) {
            openNextScreen()
        }

        // Built with an empty lambda and registered against viewLifecycleOwner, so it is also
        // removed when the view is destroyed.
        backPressedCallback = BackPressedCallback {}
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Plays the pop-in animation on the allow button each time the view is created.
        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.button_pop_in)
        binding.button.startAnimation(animation)

        // The notification row is handled one way on API 33+ and another way below; below 33,
        // onResume applies AppHelpers.Z to it again when notifications are off.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) AppHelpers.show(binding.layout) else AppHelpers.hide(binding.layout)


        // Results of this multi-permission request go to PermissionResultHandler index 1.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultHandler(this, 1)::onActivityResult)

        RecoveryUtils.setDebouncedClickListener(binding.button, PermissionDialogLauncher(this, 1))

    }

    /**
     * Storage access is settled: on API 33+ the notification permission is asked for once if it
     * is not granted yet; otherwise the dashboard opens.
     */
    fun continueAfterGrant() {
        // Example: API 34, count 0 and permission not granted leads to a request. If the
        // permission is granted, the count is above 0, or the device is below API 33, the
        // dashboard opens instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && RecoveryUtils.requestCount == 0 &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestNotificationPermission(this)
        } else {
            openNextScreen()
        }
    }

    /** The notification-denied dialog was confirmed: the app goes on without notifications. */
    fun onPermissionConfirmed() {
        openNextScreen()
    }

    companion object {
        /** Opens this app's page in the system settings. */
        fun openAppSettings(fragment: PermissionScreen) {
            fragment.activity?.let {
                // Builds a package: URI for this app so the system App info page opens; nothing
                // happens when the fragment has no activity.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", it.packageName, null)
                it.startActivity(intent)
            }
        }

        fun requestNotificationPermission(fragment: PermissionScreen) {

            // On API 33+ the runtime request is launched only when the permission is missing, and
            // requestCount is raised first. Below 33, the app's settings page opens when
            // notifications are disabled, and the count stays unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                } else {
                    true
                }
                if (!hasPermission) {
                    // Counted before the launch, so the value is already raised when onResume runs
                    // after the dialog closes.
                    RecoveryUtils.requestCount++
                    fragment.notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            } else {
                fragment.activity?.let {
                    if (!NotificationManagerCompat.from(it).areNotificationsEnabled()) {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", it.packageName, null)
                        }
                        it.startActivity(intent)
                    }
                }
            }
        }


    }


    /**
     * Navigates to the dashboard only when AppHelpers.o returns true for permFragment. The bundle sets
     * fromPermissionScreen to true for the destination.
     */
    fun openNextScreen() {

        val bundle = bundleOf("fromPermissionScreen" to true)

        if (AppHelpers.isCurrentDestination(this, R.id.permFragment)) {
            AppHelpers.navigate(this, R.id.action_permFragment_to_dashboardScreen, bundle, null, 12)
        }


    }
}
