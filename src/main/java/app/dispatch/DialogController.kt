/*
 * Declares the two views and the mutable popup flag that callers read and write; all behaviour,
 * including what close does, comes from implementers.
 */
package app.dispatch

import android.view.View
import android.widget.AutoCompleteTextView

/**
 * A drop-down field (ActionRunnable kind 6, AnimationUpdateListener kind 0, ClickListener):
 * dropdownView shows the list, fadeView fades in and out.
 */
interface DialogController {
    val dropdownView: AutoCompleteTextView
    val fadeView: View
    var popupShowing: Boolean
    fun updatePopupState(showing: Boolean)
    fun close()
}
