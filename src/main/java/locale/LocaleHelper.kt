/*
 * One shared instance builds contexts for a given language; the private constructor forces callers
 * through instance.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the app language: wrapContext returns a context whose resources use that language.
 */
class LocaleHelper private constructor() {

    fun wrapContext(context: Context, language: String): Context {
        val locale = Locale(language)
        // Also changes the process-wide default locale, so formatting changes everywhere, not only
        // in the returned context.
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }

    companion object {
        @JvmStatic
        val instance: LocaleHelper = LocaleHelper()
    }
}
