/*
 * Gives index-based read access: callers loop from 0 to e() - 1 and call get at each index.
 */
package l5

/** A read-only list walked by index (ViewChildIterator mode 2): e() is the size. */
abstract class c_2 {
    abstract fun e(): Int
    abstract operator fun get(index: Int): Any?
}
