/*
 * Signals through the shared RecoveryUtils flow and does not call the tabs directly, so any tab
 * that collects it reacts.
 */
package recovery

import app.util.RecoveryUtils

/** Requests shared by the recovered-files screen and its tabs. */
object SharedDataUtils {
    /** Asks the visible recovered tab to select all of its items (it collects selectAllFlow). */
    fun selectAll() {
        RecoveryUtils.selectAllFlow.value = true
    }
}
