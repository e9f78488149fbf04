package activity

import android.app.Activity
import android.window.OnBackInvokedDispatcher

/** Gives an activity's back-invoked dispatcher (API 33 and later). */
class BackInvokedDispatcherAccess {
    fun dispatcherFor(activity: Activity): OnBackInvokedDispatcher = activity.onBackInvokedDispatcher

    companion object {
        val instance = BackInvokedDispatcherAccess()
    }
}
