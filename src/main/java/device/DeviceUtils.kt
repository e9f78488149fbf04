/*
 * Thin wrappers over Hilt helpers.
 */
package device

import android.content.Context
import dagger.hilt.android.flags.FragmentGetContextFix

/** Hilt fragment helpers: whether getContext() may return the wrapper before attach. */
object DeviceUtils {
    /**
     * True only for a non-null context for which Hilt reports the getContext fix as disabled. A
     * null context gives false.
     */
    fun isLargeScreen(context: Context?): Boolean =
        context != null && FragmentGetContextFix.isFragmentGetContextFixDisabled(context)

    /**
     * Same result as isLargeScreen for every input.
     */
    fun isInjectedContext(context: Context?): Boolean = isLargeScreen(context)

    fun initialize(app: Any?) {
        // Throws NullPointerException when app is null, and otherwise does nothing.
        dagger.internal.Preconditions.checkNotNullFromProvides(app)
    }
}
