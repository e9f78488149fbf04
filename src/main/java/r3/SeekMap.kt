/*
 * o_2 reports the fixed duration it was given and never allows seeking, whatever that duration is.
 */
package r3

/** A seek map: the duration in microseconds and b(), whether seeking is possible. */
interface t_2 {
    fun getDurationUs(): Long
    fun b(): Boolean
}

/** A seek map that cannot seek. */
class o_2(private val durationUs: Long) : t_2 {
    override fun getDurationUs(): Long = durationUs
    override fun b(): Boolean = false
}
