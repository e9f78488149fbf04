/*
 * Iterates by index over a view group's children, an array or two other indexed sources. The index
 * is shared state: next advances it and remove in mode 0 steps it back.
 */
package view.traverse

import android.view.ViewGroup
import java.util.NoSuchElementException

/**
 * Index based iterator. Mode 0 walks the children of a ViewGroup, mode 1 an array,
 * mode 2 an l5.c_2 list and any other mode an u.l_2.
 */
class ViewChildIterator<T>(val source: Any, val mode: Int) : MutableIterator<T> {
    /**
     * Position of the next element. For example, after next returns child 2 it is 3, and remove
     * deletes child 2 and sets it back to 2, so iteration continues with the child that moved into
     * that slot.
     */
    var index = 0

    constructor(array: Array<out Any?>) : this(array, 1)

    override fun hasNext(): Boolean {
        return when (mode) {
            0 -> index < (source as ViewGroup).childCount
            1 -> index < (source as Array<*>).size
            2 -> index < (source as l5.c_2).e()
            else -> index < (source as u.l_2).h()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T {
        return when (mode) {
            // A null child raises IndexOutOfBoundsException after index has already advanced.
            0 -> ((source as ViewGroup).getChildAt(index++) ?: throw IndexOutOfBoundsException()) as T
            1 -> try {
                (source as Array<*>)[index++] as T
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Undoes the increment so a failed next leaves the position unchanged, then
                // rethrows as NoSuchElementException.
                index--
                throw NoSuchElementException(e.message)
            }
            2 -> {
                if (!hasNext()) {
                    throw NoSuchElementException()
                }
                (source as l5.c_2).get(index++) as T
            }
            else -> (source as u.l_2).i(index++) as T
        }
    }

    override fun remove() {
        when (mode) {
            0 -> (source as ViewGroup).removeViewAt(--index)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
