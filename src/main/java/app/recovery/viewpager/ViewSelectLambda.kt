/*
 * Handles a tap on one option view of the sort sheet by calling resultMain.selectOption with the
 * tapped view first and the rest of its group after. The sheet is read from
 * resultMain.bindingSheet at tap time, so it acts on whichever sheet SortDialogLambda stored last;
 * if that field is null, every view passed is null.
 */
package app.recovery.viewpager

import androidx.fragment.app.FragmentActivity

import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain

/**
 * key selects the tapped view: 0 is value, 1 is caption (the direction pair), 2 is note (name),
 * 3 is domain (date) and any other is footer (the key trio).
 */
class ViewSelectLambda(
    val resultMain: RecoveryResultMain,
    val hostActivity: FragmentActivity,
    val key: Int
) : Function0<Unit> {
    override fun invoke() {
        with(resultMain) {
            when (key) {
                // Direction group: with only two views, the other one is the only view passed
                // after the tapped view.
                0 -> {
                    val otherOptions = arrayOf(
                        bindingSheet?.captionText,
                    )
                    selectOption(hostActivity, bindingSheet?.valueText, *otherOptions)
                }
                1 -> {
                    val otherOptions = arrayOf(
                        bindingSheet?.valueText,
                    )
                    selectOption(hostActivity, bindingSheet?.captionText, *otherOptions)
                }
                // Key group: the tapped view is passed with the other two in the same order
                // SortDialogLambda uses when it marks the stored sort type.
                2 -> {
                    val otherOptions = arrayOf(
                        bindingSheet?.domainText,
                        bindingSheet?.footerText
                    )
                    selectOption(hostActivity, bindingSheet?.noteText, *otherOptions)
                }
                3 -> {
                    val otherOptions = arrayOf(
                        bindingSheet?.noteText,
                        bindingSheet?.footerText

                    )
                    selectOption(hostActivity, bindingSheet?.domainText, *otherOptions)
                }
                else -> {
                    val otherOptions = arrayOf(
                        bindingSheet?.noteText,
                        bindingSheet?.domainText
                    )
                    selectOption(hostActivity, bindingSheet?.footerText, *otherOptions)
                }
            }

        }
    }
}
