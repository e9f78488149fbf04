/*
 * Exposes Hilt's fragment component manager in this package; findActivity delegates to the
 * library's static lookup of the context's activity.
 */
package managers

import android.content.Context
import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.managers.FragmentComponentManager

/** A fragment's component manager (Hilt's FragmentComponentManager). */
class ComponentManager(fragment: Fragment) : FragmentComponentManager(fragment) {
    companion object {
        fun findActivity(context: Context): Context = FragmentComponentManager.findActivity(context)
    }
}
