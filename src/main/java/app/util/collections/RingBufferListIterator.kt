/*
 * Walks a RingBufferList by logical index: cursor is the position before the next element, and
 * lastReturned is the index last handed out, or -1 when remove and set are not allowed. Reads go
 * to the list's backing array at head plus index. It fails fast by comparing the list's modCount
 * with a snapshot, which add and remove refresh after their own changes.
 */
package app.util.collections

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

/**
 * Iterator that iterates over a [RingBufferList].
 */
class RingBufferListIterator(
    val list: RingBufferList,
    var cursor: Int
) : MutableListIterator<Any> {

    var lastReturned = -1
    var expectedModCount = list.modCount

    fun checkForComodification() {
        if (list.modCount != expectedModCount)
            throw ConcurrentModificationException()
    }

    override fun add(element: Any) {
        checkForComodification()
        // Inserts at the cursor and steps past it, so next() still returns the element that
        // followed.
        list.add(cursor++, element)
        lastReturned = -1
        expectedModCount = list.modCount
    }

    override fun hasNext(): Boolean = (cursor < list.length)

    override fun hasPrevious(): Boolean = (cursor > 0)

    override fun next(): Any {
        checkForComodification()
        if (cursor >= list.length)
            throw NoSuchElementException()
        lastReturned = cursor
        cursor += 1
        return list.elements[list.head + lastReturned]
    }

    override fun nextIndex(): Int = cursor

    override fun previous(): Any {
        checkForComodification()
        cursor -= 1
        if (cursor < 0) {
            // Restores cursor before throwing so a failed call leaves the position unchanged.
            cursor = 0
            throw NoSuchElementException()
        }
        lastReturned = cursor
        return list.elements[list.head + lastReturned]
    }

    override fun previousIndex(): Int = cursor - 1

    override fun remove() {
        checkForComodification()
        if (lastReturned == -1)
            throw IllegalStateException(
                "Call next() or previous() before removing element from the iterator."
            )

        list.removeAt(lastReturned)
        // Later elements shift left, so the cursor moves back to keep the following element next.
        cursor = lastReturned
        lastReturned = -1
        expectedModCount = list.modCount
    }

    override fun set(element: Any) {
        checkForComodification()
        if (lastReturned == -1)
            throw IllegalStateException(
                "Call next() or previous() before replacing element from the iterator."
            )

        list[lastReturned] = element
    }
}
