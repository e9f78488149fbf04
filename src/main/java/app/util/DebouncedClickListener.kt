package app.util

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores clicks arriving within [debounceTime] ms of the last handled click.
 */
class DebouncedClickListener(
    val debounceTime: Long,
    val action: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
            return
        }
        action()
        // The time is taken after the action returns. lastClickTime is shared by every debounced
        // listener.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
