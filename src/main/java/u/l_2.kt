/*
 * Abstract type that leaves h() and i(index) for each subclass to implement.
 */
package u

/** An indexed map walked by value (ViewChildIterator's last mode): h() is the size, i(n) the nth value. */
abstract class l_2 {
    abstract fun h(): Int
    abstract fun i(index: Int): Any?
}
