package app.duplicates.ui

import android.widget.TextView
import kotlinx.coroutines.CoroutineScope

/**
 * The main-thread step of a delete: shows how many of the selected items are done, e.g. "3/10".
 * The last argument is the unused continuation slot of the call sites.
 */
fun DeleteProgressCoroutine(
    progressView: Any,
    progress: Int,
    selectedItems: ArrayList<*>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
): suspend CoroutineScope.() -> Unit = {
    (progressView as? TextView)?.text = "$progress/${selectedItems.size}"
}
