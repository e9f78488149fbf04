/*
 * Handles a tap on one option of the AudioRecovery sort sheet. kind picks which sheet text view
 * goes to selectSortOption as the chosen one and which follow it as the rest of its group. The
 * binding is read from the screen at click time, not when the handler is made, so it reflects the
 * sheet currently shown.
 */
package app.recovery.lambdas

import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import viewbinding.SortDialogBinding
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery

/** Passes one text view as selected and the others of its group to the screen; [kind] picks which. */
class AudioSortOptionClickHandler(
    private val recovery: AudioRecovery,
    private val activity: FragmentActivity,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        // These are declared without values so each branch assigns them exactly once; the compiler
        // checks that every path sets them before use.
        val binding: SortDialogBinding?
        val primary: TextView?
        val secondary: Array<TextView?>
        // Kinds 0 and 1 swap the selection within the value/caption pair; kinds 2, 3 and any other
        // value pick one of name (note), date (domain) and size (footer), passing the other two
        // as unselected.
        when (kind) {
            0 -> {
                // When binding is null, every text view passed along is null as well.
                binding = recovery.bindingSheet
                primary = binding?.valueText
                // The spread operator turns this array into the vararg tail; a one-element array
                // passes the single other option of the pair.
                secondary = arrayOf(binding?.captionText)
                recovery.selectSortOption(activity, primary, *secondary)
            }
            1 -> {
                binding = recovery.bindingSheet
                primary = binding?.captionText
                secondary = arrayOf(binding?.valueText)
                recovery.selectSortOption(activity, primary, *secondary)
            }
            2 -> {
                binding = recovery.bindingSheet
                primary = binding?.noteText
                // The unselected views keep the note, domain, footer order, with the chosen one
                // left out.
                secondary = arrayOf(binding?.domainText, binding?.footerText)
                recovery.selectSortOption(activity, primary, *secondary)
            }
            3 -> {
                binding = recovery.bindingSheet
                primary = binding?.domainText
                secondary = arrayOf(binding?.noteText, binding?.footerText)
                recovery.selectSortOption(activity, primary, *secondary)
            }
            else -> {
                binding = recovery.bindingSheet
                // Any kind outside 0 to 3 lands here and selects the footer option.
                primary = binding?.footerText
                secondary = arrayOf(binding?.noteText, binding?.domainText)
                recovery.selectSortOption(activity, primary, *secondary)
            }
        }
    }
}
