/*
 * Both properties are getters that read again on each access, so they always return RecoveryUtils'
 * current values.
 */
package state

import app.util.RecoveryUtils

/** The shared recovery state under the names the result collectors read. */
object RecoveryState {
    val loadingState get() = RecoveryUtils.hasItems
    val defaultTab get() = RecoveryUtils.recoveryResultTabPosition
}
