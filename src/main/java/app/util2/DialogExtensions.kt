/*
 * Top-level and extension forms of Helpers.setupDialog and Helpers.setWindowBackgroundColor,
 * passing their arguments through unchanged.
 */
package app.util2

import android.app.Dialog
import android.view.View
import android.view.Window

fun setupDialog(dialog: Dialog, view: View, cancelable: Boolean): Window? = Helpers.setupDialog(dialog, view, cancelable)

/**
 * Both setupDialog forms would compile to the same JVM signature (Dialog, View, boolean), so the
 * extension gets its own JVM name; the two color forms differ in parameter order and need none.
 */
@JvmName("setupDialogOf")
fun Dialog.setupDialog(view: View, cancelable: Boolean): Window? = Helpers.setupDialog(this, view, cancelable)

fun setWindowBackgroundColor(color: Int, window: Window) = Helpers.setWindowBackgroundColor(color, window)

fun Window.setWindowBackgroundColor(color: Int) = Helpers.setWindowBackgroundColor(color, this)
