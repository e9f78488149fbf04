package app.preview

import android.app.Dialog
import android.support.v4.media.session.b_2
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview

/**
 * Every index dismisses the dialog, then navigates up; navigation is skipped when b_2.V returns
 * null.
 */
class DismissDialogTask(private val dialog: Dialog, private val preview: AudioPreview, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                dialog.dismiss()
                b_2.V(preview)?.navigateUp()
            }
            1 -> {
                dialog.dismiss()
                b_2.V(preview)?.navigateUp()
            }
            2 -> {
                dialog.dismiss()
                b_2.V(preview)?.navigateUp()
            }
            else -> {
                dialog.dismiss()
                b_2.V(preview)?.navigateUp()
            }
        }
    }
}
