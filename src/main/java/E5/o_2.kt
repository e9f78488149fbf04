/*
 * Iterates a view hierarchy in pre-order: each returned view's children are visited right after
 * it, using a stack of parked sibling iterators to return to the outer levels afterwards.
 */
package E5

import android.view.View
import view.traverse.ViewGroupMapper

/**
 * Walks a view tree depth first: each view from the given iterator, then its descendants
 * (children come from ViewGroupMapper).
 */
class o_2(rootIterator: Iterator<View>) : Iterator<View> {
    private val stack = ArrayList<Iterator<View>>()
    private var iterator: Iterator<View> = rootIterator

    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): View {
        val item = iterator.next()
        val children = ViewGroupMapper(item)
        if (children != null && children.hasNext()) {
            stack.add(iterator)
            iterator = children
        } else {
            // This may climb several levels in one call, because a parked parent iterator can
            // already be exhausted; without the loop, hasNext could report false while outer views
            // remain.
            while (!iterator.hasNext() && stack.isNotEmpty()) {
                iterator = stack.removeAt(stack.size - 1)
            }
        }
        return item
    }
}
