package app.recovery.viewpager

import androidx.fragment.app.FragmentActivity

import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain

/**
 * int selects the tapped view: 0 is value, 1 is caption (the direction pair), 2 is note (name),
 * 3 is domain (date) and any other is footer (the key trio).
 */
class ViewSelectLambda(
    val resultMain: RecoveryResultMain,
    val requireActivity: FragmentActivity,
    val int: Int
) : Function0<Unit> {
    override fun invoke() {
        with(resultMain) {
            when (int) {
                0 -> {
                    val subtitles = arrayOf(
                        recoveryViewModel?.captionText,
                    )
                    // The tapped view goes first and its group peers follow, so a tap never
                    // touches the other group. With no binding set, only nulls are passed.
                    selectOption(requireActivity, recoveryViewModel?.valueText, *subtitles)
                }
                1 -> {
                    val subtitles = arrayOf(
                        recoveryViewModel?.valueText,
                    )
                    selectOption(requireActivity, recoveryViewModel?.captionText, *subtitles)
                }
                2 -> {
                    val subtitles = arrayOf(
                        recoveryViewModel?.domainText,
                        recoveryViewModel?.footerText
                    )
                    selectOption(requireActivity, recoveryViewModel?.noteText, *subtitles)
                }
                3 -> {
                    val subtitles = arrayOf(
                        recoveryViewModel?.noteText,
                        recoveryViewModel?.footerText

                    )
                    selectOption(requireActivity, recoveryViewModel?.domainText, *subtitles)
                }
                else -> {
                    val subtitles = arrayOf(
                        recoveryViewModel?.noteText,
                        recoveryViewModel?.domainText
                    )
                    selectOption(requireActivity, recoveryViewModel?.footerText, *subtitles)
                }
            }

        }
    }
}
