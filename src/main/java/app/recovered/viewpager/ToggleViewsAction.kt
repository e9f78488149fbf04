package app.recovered.viewpager

import androidx.fragment.app.FragmentActivity
import com.brarofen.photo.calbriapps.ui.recovered.viewpager.RecoveredData

/**
 * Selects one option of the sort sheet in [RecoveredData] and passes the
 * other options of its group to be deselected; [kind] picks the option.
 */
class ToggleViewsAction(
    @JvmField val recoveredData: RecoveredData,
    @JvmField val activity: FragmentActivity?,
    @JvmField val kind: Int,
) : () -> Unit {

    /**
     * The first view passed is the chosen option and the rest form its group. Kinds 0 and 1 pair
     * valueText with captionText; ClickAction reads valueText as ascending. The other kinds choose
     * among noteText, domainText and footerText, which ClickAction maps to name, date and
     * otherwise size.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                val binding = recoveredData.sortSheet
                recoveredData.selectOption(
                    activity,
                    binding?.valueText,
                    binding?.captionText
                )
            }

            1 -> {
                val binding = recoveredData.sortSheet
                recoveredData.selectOption(
                    activity,
                    binding?.captionText,
                    binding?.valueText
                )
            }

            2 -> {
                val binding = recoveredData.sortSheet
                recoveredData.selectOption(
                    activity,
                    binding?.noteText,
                    binding?.domainText,
                    binding?.footerText
                )
            }

            3 -> {
                val binding = recoveredData.sortSheet
                recoveredData.selectOption(
                    activity,
                    binding?.domainText,
                    binding?.noteText,
                    binding?.footerText
                )
            }

            else -> {
                // Any kind outside 0 to 3 selects footerText.
                val binding = recoveredData.sortSheet
                recoveredData.selectOption(
                    activity,
                    binding?.footerText,
                    binding?.noteText,
                    binding?.domainText
                )
            }
        }
    }
}
