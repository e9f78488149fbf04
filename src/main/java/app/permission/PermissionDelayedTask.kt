/*
 * Lets the permission screen resume its flow from a posted Runnable. Every kind, 0, 1 or any
 * other, makes the same continueAfterGrant call.
 */
package app.permission

import com.brarofen.photo.calbriapps.ui.permission.PermissionScreen

class PermissionDelayedTask(
    val screen: PermissionScreen,
    val kind: Int,
) : Runnable {
    override fun run() {
        // PermissionResultHandler posts this with kinds 1 and 2 after a 500 ms delay on the main
        // looper.
        when (kind) {
            0 -> {
                screen.continueAfterGrant()
            }
            1 -> {
                screen.continueAfterGrant()
            }
            else -> {
                screen.continueAfterGrant()
            }
        }
    }
}
