/*
 * Only kind 11 changes the behaviour: every branch, including the else for unlisted or negative
 * values, calls dismiss, and 11 then stops the process with exit status 0.
 */
package app.recovered.viewpager

import android.app.Dialog
import kotlin.system.exitProcess

/**
 * A `() -> Unit` that dismisses the captured dialog; kind 11 also
 * ends the process.
 */
class DismissDialogAction(
    @JvmField val dialog: Dialog,
    @JvmField val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                dialog.dismiss()
            }

            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10 -> dialog.dismiss()

            11 -> {
                dialog.dismiss()
                // exitProcess never returns, so the dismiss just before it is the last UI work
                // done.
                exitProcess(0)
            }

            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            20,
            21,
            22,
            23,
            24,
            25,
            26,
            27,
            28 -> dialog.dismiss()

            else -> {
                dialog.dismiss()
            }
        }
    }
}
