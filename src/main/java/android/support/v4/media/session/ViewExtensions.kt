package android.support.v4.media.session

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions

// Readable forms of the b_2 helpers.

fun View.show() = b_2.Z(this)

fun View.hide() = b_2.F(this)

/** Enables the view (b_2.t). */
fun View.makeVisible() = b_2.t(this)

fun View.makeInvisible() = b_2.E(this)

fun TextView.setCount(count: Int) = b_2.b(this, count)

fun Fragment.hasDestination(id: Int): Boolean = b_2.o(this, id)

fun Fragment.navigate(id: Int, args: Bundle? = null, navOptions: NavOptions? = null) = b_2.Q(this, id, args, navOptions)

fun Fragment.findNavigatorOrNull(): NavController? = b_2.V(this)

val Fragment.navController: NavController?
    get() = b_2.V(this)
