/*
 * Maps a view to an iterator over its direct children, or to null when the view is not a group.
 */
package view.traverse

import android.view.View
import android.view.ViewGroup

object ViewGroupMapper : (View) -> ViewChildIterator<View>? {
    override fun invoke(view: View): ViewChildIterator<View>? {
        return if (view is ViewGroup) ViewChildIterator(view, 0) else null
    }
}
