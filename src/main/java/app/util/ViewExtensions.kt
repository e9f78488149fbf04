/*
 * Lets views, text views and fragments call the AppHelpers helpers on themselves; each passes its
 * receiver straight through, so null handling and the missing-controller cases behave exactly as
 * in AppHelpers.
 */
package app.util

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions

// Extension forms of the AppHelpers view and navigation helpers.

fun View.show() = AppHelpers.show(this)

fun View.hide() = AppHelpers.hide(this)

fun View.enable() = AppHelpers.enable(this)

fun View.makeInvisible() = AppHelpers.makeInvisible(this)

fun TextView.countUp(count: Int) = AppHelpers.countUp(this, count)

fun Fragment.isCurrentDestination(id: Int): Boolean = AppHelpers.isCurrentDestination(this, id)

/**
 * Always goes through AppHelpers.navigate with its default mask, and with no NavController nothing
 * happens.
 */
fun Fragment.navigate(id: Int, args: Bundle? = null, navOptions: NavOptions? = null) = AppHelpers.navigate(this, id, args, navOptions)

val Fragment.navController: NavController?
    get() = AppHelpers.findNavController(this)
