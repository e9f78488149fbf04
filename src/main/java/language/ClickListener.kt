/*
 * Handles both buttons of the language screen through one function object chosen by kind. Saving
 * writes to the app-wide preferences held by AppLogger, which must be assigned first, or the
 * lateinit read throws.
 */
package language

import androidx.navigation.fragment.findNavController
import com.brarofen.photo.calbriapps.ui.langauge.settings.LanguageScreen
import logging.AppLogger

/**
 * Clicks of the settings language screen: kind 0 goes back; kind 1 saves the picked language
 * under "LANG" and recreates the activity so it shows in that language.
 */
class ClickListener(val screen: LanguageScreen, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Only 0 means back; every other kind takes the save path.
        when (kind) {
            0 -> screen.findNavController().navigateUp()
            else -> {
                // Nothing picked: nothing to save.
                if (screen.selectedLanguage.isEmpty()) {
                    screen.findNavController().navigateUp()
                    return
                }
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the recreated activity can already read the new value.
                AppLogger.sharedPreferences.edit().putString("LANG", screen.selectedLanguage).apply()
                screen.requireActivity().recreate()
            }
        }
    }
}
