/*
 * Tracks one activity instance and reacts only to its destruction, ignoring every other callback
 * and every other activity.
 */
package app.recreate

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Watches the activity being recreated (ActionRunnable kind 3): currentlyRecreatingToken is set
 * while the relaunch runs, and the old instance is marked destroyed when it goes.
 */
class RecreateLifecycleCallbacks(activity: Activity) : Application.ActivityLifecycleCallbacks {
    /**
     * Cleared on destroy, so this callback stops holding the activity.
     */
    @JvmField var activity: Activity? = activity
    @JvmField var currentlyRecreatingToken: Any? = null
    @JvmField var destroyed = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Compares by identity, so a new instance of the same activity class is not treated as the
        // tracked one.
        if (this.activity === activity) {
            this.activity = null
            destroyed = true
        }
    }
}
