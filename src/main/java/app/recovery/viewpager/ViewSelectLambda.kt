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
                0 -> {
                    val otherOptions = arrayOf(
                        recoveryViewModel?.captionText,
                    )
                    // The tapped view goes first and its group peers follow, so a tap never
                    // touches the other group. With no binding set, only nulls are passed.
                    selectOption(hostActivity, recoveryViewModel?.valueText, *otherOptions)
                }
                1 -> {
                    val otherOptions = arrayOf(
                        recoveryViewModel?.valueText,
                    )
                    selectOption(hostActivity, recoveryViewModel?.captionText, *otherOptions)
                }
                2 -> {
                    val otherOptions = arrayOf(
                        recoveryViewModel?.domainText,
                        recoveryViewModel?.footerText
                    )
                    selectOption(hostActivity, recoveryViewModel?.noteText, *otherOptions)
                }
                3 -> {
                    val otherOptions = arrayOf(
                        recoveryViewModel?.noteText,
                        recoveryViewModel?.footerText

                    )
                    selectOption(hostActivity, recoveryViewModel?.domainText, *otherOptions)
                }
                else -> {
                    val otherOptions = arrayOf(
                        recoveryViewModel?.noteText,
                        recoveryViewModel?.domainText
                    )
                    selectOption(hostActivity, recoveryViewModel?.footerText, *otherOptions)
                }
            }

        }
    }
}
