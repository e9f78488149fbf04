package views

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** Binding of the duplicate scanning screen (layout 0x7f0d005d), built by DuplicatesFinderScanningScreen. */
class DuplicateScanningBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val popupFrame: FrameLayout,
    @JvmField val infoText: TextView,
    @JvmField val header: TextView,
    @JvmField val gettingReady: TextView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val progressText: TextView,
    @JvmField val backBtn: Button,
)
