/*
 * Yields the view first; for a view group, it then yields all that E5.o_2 returns for its
 * children.
 */
package view.traverse

import android.view.View
import android.view.ViewGroup

fun collectViewTree(view: View): Sequence<View> = sequence {
    val v = view
    yield(v)
    if (v is ViewGroup) {
        yieldAll(E5.o_2(ViewChildIterator<View>(v, 0)))
    }
}
