/*
 * When invoked it shows one divider on the settings screen and ignores the Boolean argument. Id 0
 * shows div1, 1 shows div2, and any other id shows div3.
 */
package app.dialogs

import app.util.AppHelpers
import com.brarofen.photo.calbriapps.ui.settings.SettingScreen

class DividerVisibilityLambda(val screen: SettingScreen, val id: Int) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        val binding = screen.binding
        when (id) {
            0 -> AppHelpers.show(binding.div1)
            1 -> AppHelpers.show(binding.div2)
            else -> AppHelpers.show(binding.div3)
        }
    }
}
