/*
 * Keeps a list as a backing ArrayList read from an offset head, so index i maps to elements[head +
 * i] and length counts only the elements from head on. For example, with 10 stored and a head of
 * 3, length is 7 and index 0 is elements[3].
 */
package app.util.collections

/**
 * List walked by RingBufferListIterator: element i is elements[head + i]. Every add or remove
 * raises modCount.
 */
class RingBufferList {
    var modCount = 0
    var head = 0
    val elements = ArrayList<Any>()
    val length: Int get() = elements.size - head

    fun add(index: Int, element: Any) {
        elements.add(head + index, element)
        modCount++
    }

    fun removeAt(index: Int): Any {
        // modCount rises before the removal, so it rises even when the index is out of range and
        // the removal throws.
        modCount++
        return elements.removeAt(head + index)
    }

    /**
     * set replaces an element in place and leaves modCount alone, so iterators are not disturbed
     * by it.
     */
    operator fun set(index: Int, element: Any): Any = elements.set(head + index, element)

    fun iterator(): RingBufferListIterator = RingBufferListIterator(this, 0)
}
