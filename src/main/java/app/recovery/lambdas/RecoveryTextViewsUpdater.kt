package app.recovery.lambdas

import android.widget.TextView

import androidx.fragment.app.J_2

import app.databinding.FragmentAudioRecoveryBinding
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery

/** Passes one text view as selected and the others of its group to the screen; [kind] picks which. */
class RecoveryTextViewsUpdater(
    private val recovery: AudioRecovery,
    private val owner: J_2,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        val binding: FragmentAudioRecoveryBinding?
        val primary: TextView?
        val secondary: Array<TextView?>
        // Kinds 0 and 1 swap the selection within the value/caption pair; kinds 2, 3 and any other
        // value pick one of detail, note and footer, passing the other two as unselected.
        when (kind) {
            0 -> {
                // When binding is null, every text view passed along is null as well.
                binding = recovery.binding
                primary = binding?.valueText
                secondary = arrayOf(binding?.captionText)
                recovery.highlightSelection(owner, primary, secondary)
            }
            1 -> {
                binding = recovery.binding
                primary = binding?.captionText
                secondary = arrayOf(binding?.valueText)
                recovery.highlightSelection(owner, primary, secondary)
            }
            2 -> {
                binding = recovery.binding
                primary = binding?.detailText
                secondary = arrayOf(binding?.noteText, binding?.footerText)
                recovery.highlightSelection(owner, primary, secondary)
            }
            3 -> {
                binding = recovery.binding
                primary = binding?.noteText
                secondary = arrayOf(binding?.detailText, binding?.footerText)
                recovery.highlightSelection(owner, primary, secondary)
            }
            else -> {
                binding = recovery.binding
                primary = binding?.footerText
                secondary = arrayOf(binding?.detailText, binding?.noteText)
                recovery.highlightSelection(owner, primary, secondary)
            }
        }
    }
}
