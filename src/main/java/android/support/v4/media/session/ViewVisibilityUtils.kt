package android.support.v4.media.session

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Deferred

/** Named forms of the b_2 view and navigation helpers. */
object ViewVisibilityUtils {
    @JvmStatic fun show(view: View?) = b_2.Z(view)
    @JvmStatic fun showView(view: View?) = b_2.Z(view)
    @JvmStatic fun hide(view: View?) = b_2.F(view)
    @JvmStatic fun hideView(view: View?) = b_2.F(view)
    @JvmStatic fun enable(view: View?) = b_2.t(view)
    @JvmStatic fun reveal(view: View?) = b_2.t(view)
    @JvmStatic fun revealView(view: View?) = b_2.t(view)
    @JvmStatic fun makeVisible(view: View?) = b_2.t(view)
    @JvmStatic fun disable(view: View?) = b_2.r(view)
    @JvmStatic fun showCount(targetView: TextView, count: Int) = b_2.b(targetView, count)
    @JvmStatic fun updateEmptyVisibility(targetView: TextView, count: Int) = b_2.b(targetView, count)
    @JvmStatic fun findNavController(fragment: Fragment): NavController? = b_2.V(fragment)
    @JvmStatic fun hasDestination(fragment: Fragment, id: Int): Boolean = b_2.o(fragment, id)
    @JvmStatic fun isDestinationActive(fragment: Fragment, id: Int): Boolean = b_2.o(fragment, id)
    @JvmStatic fun hasView(fragment: Fragment, id: Int): Boolean = b_2.o(fragment, id)

    /** navigate(resId, args, navOptions, extras); a number in [extras] is the default mask. */
    @JvmStatic
    fun navigateTo(fragment: Fragment, resId: Int, args: Bundle? = null, navOptions: Any? = null, extras: Any? = null) {
        b_2.P(fragment, resId, args, navOptions as? NavOptions, extras as? Navigator.Extras)
    }

    @JvmStatic fun <T> asListenableFuture(deferred: Deferred<T>): ListenableFuture<T> = b_2.d(deferred)
}
