/*
 * A Runnable whose kind decides what target must be. Kind 0 casts it to a View and asks the
 * InputMethodManager to show the soft keyboard for it. Every other kind casts it to
 * LanguageOnboarding and swaps the shimmer placeholder for the language list and tick. A target of
 * the wrong type throws ClassCastException.
 */
package app.runnable

import app.util.hide
import app.util.show
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.brarofen.photo.calbriapps.ui.langauge.onboard.LanguageOnboarding

class OnboardingRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val anchor = target as View
                (ContextCompat.getSystemService(anchor.context, InputMethodManager::class.java) as InputMethodManager)
                    .showSoftInput(anchor, 1)
            }
            else -> {
                val screen = target as LanguageOnboarding
                val binding = screen.binding
                binding.shimmerRecyclerView.hide()
                binding.langTick.show()
                binding.languagesRv.show()
            }
        }
    }
}
