/*
 * Kotlin extension form of RecoveryUtils.setDebouncedClickListener; it passes the receiver view
 * and the action straight through.
 */
package utils

import android.view.View
import app.util.RecoveryUtils

fun View.setDebouncedClickListener(action: () -> Unit) = RecoveryUtils.setDebouncedClickListener(this, action)
